package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of clothe shorse control (cmd 98, 99), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ClotheShorseControlEvent extends BaseEvent {
    private String deviceId;

    public ClotheShorseControlEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }

    public ClotheShorseControlEvent(String uid, int cmd, long serial, int result, String deviceId) {
        super(cmd, serial, uid, result);
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "ClotheShorseControlEvent{" +
                "deviceId=" + deviceId +
                "} " + super.toString();
    }
}
