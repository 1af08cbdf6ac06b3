/*
 * Sends an unlock-authorization request, built from either a BLE or an autonomous lock object, and
 * stores what the server returns. On success, Gson parses the payload's authorizedUnlock and
 * doorUserBind objects and their DAOs save them; an optional code is saved as an SMS code.
 * handleResult then unregisters and passes the result code and the parsed objects to the callback.
 * On failure the callback gets the result code with both objects null.
 */
package com.zenlavex.homemate.model.lock.keys;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.lock.AutonomouslyLockAuthUnLock;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.prefs.SmartLockStore;
import com.zenlavex.homemate.prefs.UserAccountStore;

import org.json.JSONObject;

/**
 * 获取开锁结果
 */
public class AuthUnlockResultModel extends BaseRequest {
    private UnlockResultCallback callback;

    public UnlockResultCallback getCallback() {
        return callback;
    }

    public void setCallback(UnlockResultCallback unlockCallback) {
        this.callback = unlockCallback;
    }

    public void sendBleUnlock(BleLockAuthUnLock bleLockAuthUnLock) {
        // Both send methods set cmd before building the request; they differ only in the lock
        // object passed to buildUnlockRequest.
        cmd = 246;
        CommandRequest commandRequest = ServerRequestBuilder
                .buildUnlockRequest(mContext, bleLockAuthUnLock);
        doRequestAsync(mContext, this, commandRequest);
    }


    public void sendAutonomousUnlock(AutonomouslyLockAuthUnLock bleLockAuthUnLock) {
        cmd = 246;
        CommandRequest commandRequest = ServerRequestBuilder
                .buildUnlockRequest(mContext, bleLockAuthUnLock);
        doRequestAsync(mContext, this, commandRequest);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);

        // The payload must be non-null here, because toString is called on it without a check.
        JSONObject jsonObject = baseEvent.getPayloadJson();
        Logger2.getResultLogger().logDebug("object=" + jsonObject.toString());
        Gson gson = new Gson();
        AuthUnlockData authUnlockData = null;
        BaseBo baseBo = null;
        // isNull is true for a missing key and for JSON null alike, so an absent section is
        // skipped, not parsed.
        if (!jsonObject.isNull("authorizedUnlock")) {
            authUnlockData = gson.fromJson(jsonObject.optString("authorizedUnlock"), AuthUnlockData.class);
            if (authUnlockData != null) {
                AuthUnlockDao.getInstance().save(authUnlockData);
                if (!jsonObject.isNull("code")) {
                    // The code is stored under the user id, device id and authorized unlock id
                    // joined together; for example, "u1", "d2" and "a3" give the key "u1d2a3".
                    SmartLockStore.saveSmsCode(UserAccountStore.getCurrentUserId(mContext) + authUnlockData.getDeviceId() + authUnlockData.getAuthorizedUnlockId(), jsonObject.optString("code"));
                }
            }
        }

        if (!jsonObject.isNull("doorUserBind")) {
            DoorUserBind doorUserBind = gson.fromJson(jsonObject.optString("doorUserBind"), DoorUserBind.class);
            if (doorUserBind != null) {
                // Only a parsed doorUserBind is passed on; when it is absent, the callback gets
                // null for it.
                baseBo = doorUserBind;
                DoorUserBindDao.getInstance().saveBind(doorUserBind);
            }
        }
        handleResult(baseEvent, authUnlockData, baseBo);

    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        handleResult(baseEvent, null, null);
    }


    /**
     * 处理返回的数据
     */
    private void handleResult(BaseEvent baseEvent, AuthUnlockData authUnlockData,
                              BaseBo doorUserBind) {
        unregisterEvent(this);
        Logger2.getLockLogger().logDebug("baseEvent:" + baseEvent.getPayloadJson());
        if (baseEvent != null) {
            // Without a callback, the result is dropped after unregistering.
            if (callback != null) {
                callback.onResult(baseEvent.getResult(), authUnlockData, doorUserBind);
            }
        }
    }

    public interface UnlockResultCallback {
        void onResult(final int resultCode, AuthUnlockData authUnlockData, BaseBo doorUserBind);
    }
}
