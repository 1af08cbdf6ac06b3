package com.zenlavex.homemate.event;

/**
 * Result of modify device (cmd 73), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ModifyDeviceEvent extends BaseEvent {
    private String deviceId;

    public ModifyDeviceEvent(int cmd, long serial, int result, String uid, String deviceId) {
        super(cmd, serial, uid, result);
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "ModifyDeviceEvent{" +
                "deviceId=" + deviceId +
                "} " + super.toString();
    }
}
