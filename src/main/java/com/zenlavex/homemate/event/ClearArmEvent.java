package com.zenlavex.homemate.event;

/**
 * Result of clear arm (cmd 151), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ClearArmEvent extends BaseEvent {
    public ClearArmEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
