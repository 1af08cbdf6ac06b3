/*
 * Fetches a Danale access token from the cloud for an app ID and secret, then stores it for the
 * current family. getToken sends the command asynchronously, and the answer returns as a
 * DanaleGetTokenEvent handled on the main thread. On success the token bean is saved under the
 * family ID that FamilyManager reports when the reply arrives. The listener is told on every
 * matched reply. onAsyncException posts the same event type with command 148 and no bean, so
 * failures take the same path.
 */
package com.zenlavex.homemate.model.danale;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.camera.danale.DanaleSharePreference;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.danale.DanaleGetTokenEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.family.FamilyManager;

import de.greenrobot.event.EventBus;

/**
 * Danale Token控制器
 * 用于向云端获取Danale Token
 */

public class DanaleGetTokenController extends BaseRequest {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static DanaleGetTokenController instance = null;

    public static DanaleGetTokenController getInstance() {
        if (instance == null) {
            instance = new DanaleGetTokenController();
        }
        return instance;
    }

    private DanaleGetTokenController() {
    }

    /**
     * 向云端申请Token
     */
    public void getToken(String appId, String appSecret) {
        CommandRequest commandRequest = ServerRequestBuilder.getDanaleToken(mContext, appId, appSecret);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(DanaleGetTokenEvent event) {
        long serial = event.getSerial();
        if (!needProcess(serial)) {
            return;
        }
        int cmd = event.getCmd();
        if (cmd == 148) {
            stopRequest(serial);
            unregisterEvent(this);
            if (event.isSuccess()) {
                Logger2.getTokenLogger().info(event.getDanaleGetTokenBean());
                DanaleGetTokenBean danaleGetTokenBean = event.getDanaleGetTokenBean();
                // The family is read when the reply arrives, not when the request was sent, so a
                // family switch while waiting stores the token under the new family.
                String familyId = FamilyManager.getCurrentFamilyId();
                DanaleSharePreference.setDanaleAccessTokenByFamilyId(mContext, danaleGetTokenBean, familyId);
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    @Override
    protected void onAsyncException(String exception, long serial, int resultCode) {
        // Posting with 148 makes the handler's command check match, so the listener also hears
        // about send failures.
        EventBus.getDefault().post(new DanaleGetTokenEvent(148, serial, resultCode, null));
    }
}
