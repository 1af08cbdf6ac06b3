/*
 * Sends a key request for a device's authorization and, on success, clears the local data linked
 * to it. sendUnlock remembers the Device and AuthUnlockData under the request serial. A success
 * reply takes both back out; when both exist, it marks the door user binding deleted and deletes
 * the authorization record. It also deletes the messages matching the current family, the device,
 * type 4 and the authorized id. Both reply paths unregister and report the result code to the
 * optional callback.
 */
package com.zenlavex.homemate.model.lock.keys;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.family.FamilyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送请求，成功后清理本地的绑定、授权和消息数据
 *
 */

public class KeyUnlockModel extends BaseRequest {
    /**
     * Both maps use the same request serial, so one reply finds the matching device and
     * authorization; failure replies leave their entries in place.
     */
    private Map<Long, Device> devices = new HashMap<>();
    private Map<Long, AuthUnlockData> unlockData = new HashMap<>();

    private UnlockCallback callback;

    public UnlockCallback getCallback() {
        return callback;
    }

    public void setCallback(UnlockCallback unlockCallback) {
        this.callback = unlockCallback;
    }

    /**
     * authUnlockData must be non-null, because its authorized id is read before anything is
     * stored.
     */
    public void sendUnlock(Device device, AuthUnlockData authUnlockData) {
        cmd = 247;
        CommandRequest commandRequest = ServerRequestBuilder
                .buildKeyUnlock(mContext, device, authUnlockData.getAuthorizedId());
        devices.put(commandRequest.getSerial(), device);
        unlockData.put(commandRequest.getSerial(), authUnlockData);
        doRequestAsync(mContext, this, commandRequest);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        unregisterEvent(this);
        Device device = devices.remove(baseEvent.getSerial());
        AuthUnlockData authUnlockData = unlockData.remove(baseEvent.getSerial());
        // Cleanup needs both entries; a serial without both skips all three deletions but still
        // reaches the callback.
        if (device != null && authUnlockData != null) {
            DoorUserBindDao.getInstance().markDeleted(device.getExtAddr(),
                    authUnlockData.getAuthorizedId());
            AuthUnlockDao.getInstance().deleteByAuthorizedUnlockId(
                    authUnlockData.getAuthorizedUnlockId());
            new MessagePushDao().deleteByFamilyTaskType(FamilyManager.getCurrentFamilyId(),
                    device.getDeviceId(), 4,
                    authUnlockData.getAuthorizedId());
        }
        handleResult(baseEvent);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        unregisterEvent(this);
        handleResult(baseEvent);
    }


    /**
     * 处理返回的数据
     */
    private void handleResult(BaseEvent baseEvent) {
        if (baseEvent != null) {
            if (callback != null) {
                callback.onResult(baseEvent.getResult());
            }
        }
    }


    public interface UnlockCallback {
        void onResult(final int resultCode);
    }
}
