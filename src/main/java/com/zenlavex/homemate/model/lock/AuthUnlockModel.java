/*
 * Sends a temporary-password unlock built from a BleLockAuthUnLock and passes the reply to
 * eventDataListener. The single instance handles only AuthUnlockEvents that needProcess approves
 * and whose cmd is 105. When isUpdateData reports true, the event stops there; otherwise the
 * request is stopped and the event forwarded.
 */
package com.zenlavex.homemate.model.lock;

import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.event.lock.AuthUnlockEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 临时密码开锁接口
 */

public class AuthUnlockModel extends BaseRequest {

    private static AuthUnlockModel instance = new AuthUnlockModel();

    public static AuthUnlockModel getInstance() {
        return instance;
    }

    private AuthUnlockModel() {
    }

    public void sendUnlock(BleLockAuthUnLock lockAuthLogin) {
        CommandRequest commandRequest = ServerRequestBuilder
                .buildUnlock(mContext, lockAuthLogin);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(AuthUnlockEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (event.getCmd() == 105) {
                unregisterEvent(this);
                if (isUpdateData(serial, event.getResult())) {
                    return;
                }
                stopRequest(serial);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String appId, long serial, int exception) {
        EventBus.getDefault().post(new AuthUnlockEvent(null, null,
                105,
                serial, appId, exception, null));
    }
}
