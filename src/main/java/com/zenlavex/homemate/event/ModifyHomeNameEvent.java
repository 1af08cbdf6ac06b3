package com.zenlavex.homemate.event;

/**
 * Result of modify home name (cmd 11), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ModifyHomeNameEvent extends BaseEvent {
    public ModifyHomeNameEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }
}
