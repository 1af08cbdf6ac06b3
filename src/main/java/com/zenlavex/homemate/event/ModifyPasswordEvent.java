package com.zenlavex.homemate.event;

/**
 * Result of modify password (cmd 36), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ModifyPasswordEvent extends BaseEvent {
    public ModifyPasswordEvent(int cmd, long serial, int result, String uid) {
        super(cmd, serial, uid, result);
    }
}
