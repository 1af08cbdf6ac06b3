/*
 * Adds the deleted deviceId to the uid, serial and result that are passed to BaseEvent. deviceId
 * is fixed at construction.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 主机上报设备已删除（解绑）。
 */
public class DeviceDeletedReportEvent extends BaseEvent {

    private final String deviceId;

    public DeviceDeletedReportEvent(String uid, String deviceId, long serial, int result) {
        super(uid, serial, result);
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
