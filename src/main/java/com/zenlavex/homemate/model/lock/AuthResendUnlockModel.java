/*
 * Asks the server to resend an unlock operation for a lock and passes on the matching reply. One
 * eagerly created instance sends the request. onEventMainThread acts only on events whose serial
 * needProcess approves and whose cmd is 108. It then stops the request, unregisters and forwards
 * the event to eventDataListener.
 */
package com.zenlavex.homemate.model.lock;

import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.event.lock.AuthResendUnlockEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 智能门锁，重新发送开锁操作
 *
 */

public class AuthResendUnlockModel extends BaseRequest {


    private static AuthResendUnlockModel instance = new AuthResendUnlockModel();

    public static AuthResendUnlockModel getInstance() {
        return instance;
    }

    private AuthResendUnlockModel() {
    }

    public void sendResendUnlock(String extAddr, String uid, String authLinkageId, String deviceId) {
        CommandRequest commandRequest = ServerRequestBuilder.buildResendUnlock(mContext,
                extAddr, uid, authLinkageId, deviceId);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(AuthResendUnlockEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (event.getCmd() == 108) {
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
        EventBus.getDefault().post(new AuthResendUnlockEvent(108,
                serial, appId, exception));
    }
}
