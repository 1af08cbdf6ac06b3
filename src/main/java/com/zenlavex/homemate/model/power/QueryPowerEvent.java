/*
 * Event built for a power query reply. cmd, serial, uid and result go to BaseEvent, and this class
 * adds the deviceId and its DevicePower. Both are final and set once in the constructor.
 */
package com.zenlavex.homemate.model.power;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 查询设备功率（cmd 128）的结果。
 */
public class QueryPowerEvent extends BaseEvent {

    private final String deviceId;
    private final DevicePower devicePower;

    public QueryPowerEvent(int cmd, long serial, String uid, String deviceId, int result, DevicePower devicePower) {
        super(cmd, serial, uid, result);
        this.deviceId = deviceId;
        this.devicePower = devicePower;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DevicePower getDevicePower() {
        return devicePower;
    }
}
