package com.zenlavex.homemate.event;

/**
 * Result of controller protect (cmd 156), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ControllerProtectEvent extends BaseEvent {
    public ControllerProtectEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
