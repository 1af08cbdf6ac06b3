/*
 * Deletes a device with a command built for local-only delivery, then clears the matching local
 * data. sendRequest remembers the device ID and takes cmd from the built command before sending it
 * asynchronously. On success, a non-empty device ID removes only that device record, while an
 * empty or null one removes all device data for the replying uid in the current family. Both
 * success and failure end in the subclass's onResult with the result code.
 */
package com.zenlavex.homemate.model.device;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.DeviceUtils2;

/**
 * 设备操作发送命令类
 */
public abstract class DeviceOperationRequest extends BaseRequest {

    /**
     * Holds the ID from the most recent sendRequest call, and a second call before the first reply
     * overwrites it.
     */
    private String deviceId;

    public void sendRequest(String uid, String deviceId) {
        this.deviceId = deviceId;
        CommandRequest commandRequest = ServerRequestBuilder.deleteDevice(mContext,
                uid, deviceId, RequestConfig.getOnlyLocalConfig(true));
        //设置操作码，一边回调用
        cmd = commandRequest.getCmd();
        doRequestAsync(mContext, this, commandRequest);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        // Example: sendRequest(uid, null) leaves deviceId empty, so all data for the replying uid
        // in the current family is removed instead of a single record.
        if (TextUtils.isEmpty(deviceId)) {
            DeviceUtils2.deleteDeviceData(mContext, FamilyManager.getCurrentFamilyId(), baseEvent.getUid());
        } else {
            DeviceDao.getInstance().deleteDevice(deviceId);
        }
        onResult(baseEvent.getResult());
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        // On failure, local device data is left untouched.
        onResult(baseEvent.getResult());
    }

    /**
     * 返回结果
     *
     * @param resultCode The result.
     */
    abstract public void onResult(int resultCode);
}
