package com.zenlavex.homemate.model.device.status;

import com.zenlavex.homemate.bo.device.DevicePropertyStatus;

import java.util.List;

/**
 * 设备属性状态上报监听器。
 */

public interface DevicePropertyStatusListener {

    /**
     * 设备属性状态上报
     */
    void onDevicePropertyStatusReport(String uid, String deviceId, List<DevicePropertyStatus> statusList);
}
