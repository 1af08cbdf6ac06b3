/*
 * Clears a lock's unlock records through the server and passes on the matching reply. One eagerly
 * created instance sends the request. onEventMainThread accepts only events whose serial
 * needProcess approves and whose cmd is 114. It then stops that request, unregisters and hands the
 * event to eventDataListener.
 */
package com.zenlavex.homemate.model.lock;

import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.event.lock.AuthClearRecordEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 清空开锁记录
 */
public class AuthClearRecordModel extends BaseRequest {

    private static AuthClearRecordModel instance = new AuthClearRecordModel();

    public static AuthClearRecordModel getInstance() {
        return instance;
    }

    private AuthClearRecordModel() {
    }

    public void sendClearRecord(String extAddr, String uid, int unlockType, String authorizedId) {
        CommandRequest commandRequest = ServerRequestBuilder.buildClearRecord(mContext, extAddr, uid, unlockType, authorizedId);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(AuthClearRecordEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (event.getCmd() == 114) {
                stopRequest(serial);
                unregisterEvent(this);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String appId, long serial, int exception) {
        EventBus.getDefault().post(new AuthClearRecordEvent(114,
                serial, appId, exception));
    }
}
