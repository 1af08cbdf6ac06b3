package com.zenlavex.homemate.event;

/**
 * Result of device unbind (cmd 72), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class DeviceUnbindEvent extends BaseEvent {
    public DeviceUnbindEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }
}
