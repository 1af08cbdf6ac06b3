package com.zenlavex.homemate.event;

/**
 * Result of logout (cmd 56), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class LogoutEvent extends BaseEvent {
    public LogoutEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }
}
