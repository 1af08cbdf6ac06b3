package com.zenlavex.homemate.event;

/**
 * Result of check email code (cmd 69), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class CheckEmailCodeEvent extends BaseEvent {
    public CheckEmailCodeEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
