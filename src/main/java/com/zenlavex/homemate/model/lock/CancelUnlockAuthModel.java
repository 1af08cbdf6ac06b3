/*
 * Deletes a password assigned on a lock through the server and, on success, removes it from
 * AuthUnlockDao. sendCancelUnlock records which authorizedUnlockId each request serial carries.
 * The cmd 106 handler looks that id up by the reply's serial, so several cancellations can be in
 * flight at once.
 */
package com.zenlavex.homemate.model.lock;

import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.event.lock.AuthCancelUnlockEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除智能门锁分配的密码
 *
 */

public class CancelUnlockAuthModel extends BaseRequest {

    private static CancelUnlockAuthModel instance = new CancelUnlockAuthModel();

    public static CancelUnlockAuthModel getInstance() {
        return instance;
    }

    private CancelUnlockAuthModel() {
    }

    /**
     * Maps request serial to authorizedUnlockId; an entry is removed only when its reply succeeds.
     */
    private Map<Long, String> pendingValues = new HashMap<>();

    public void sendCancelUnlock(String extAddr, String uid, String authorizedUnlockId) {
        CommandRequest commandRequest = ServerRequestBuilder.buildCancelUnlock(mContext, extAddr, uid, authorizedUnlockId);
        pendingValues.put(commandRequest.getSerial(), authorizedUnlockId);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(AuthCancelUnlockEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (event.getCmd() == 106) {
                unregisterEvent(this);
                if (isUpdateData(serial, event.getResult())) {
                    return;
                }
                stopRequest(serial);
                //返回26也按成功处理
                if (event.getResult() == 26) {
                    event.setResult(0);
                }
                if (event.isSuccess()) {
                    String authorizedUnlockId = pendingValues.remove(serial);
                    AuthUnlockDao.getInstance().deleteByAuthorizedUnlockId(authorizedUnlockId);
                }
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String appId, long serial, int exception) {
        EventBus.getDefault().post(new AuthCancelUnlockEvent(106,
                serial, appId, exception));
    }

}
