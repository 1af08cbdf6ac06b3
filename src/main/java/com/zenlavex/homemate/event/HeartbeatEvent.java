package com.zenlavex.homemate.event;

/**
 * Result of heartbeat (cmd 32), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class HeartbeatEvent extends BaseEvent {
    public HeartbeatEvent(int cmd, long serial, int result, String uid) {
        super(cmd, serial, uid, result);
    }
}
