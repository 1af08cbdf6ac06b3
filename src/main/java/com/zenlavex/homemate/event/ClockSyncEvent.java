package com.zenlavex.homemate.event;

/**
 * Result of clock sync (cmd 47), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ClockSyncEvent extends BaseEvent {
    public ClockSyncEvent(int cmd, long serial, int result, String uid) {
        super(cmd, serial, uid, result);
    }
}
