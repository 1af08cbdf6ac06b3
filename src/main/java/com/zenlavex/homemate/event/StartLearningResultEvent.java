package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeviceIr;

/**
 * Result of start learning result (cmd 43), posted by ServerResponseHandler from the server's reply.
 */
public class StartLearningResultEvent extends BaseEvent {
    private DeviceIr deviceIr;

    public StartLearningResultEvent(int cmd, String uid, long serial, int result, DeviceIr deviceIr) {
        super(cmd, serial, uid, result);
        this.deviceIr = deviceIr;
    }

    public DeviceIr getDeviceIr() {
        return deviceIr;
    }

    @Override
    public String toString() {
        return "StartLearningResultEvent{" +
                "deviceIr=" + deviceIr +
                "} " + super.toString();
    }
}
