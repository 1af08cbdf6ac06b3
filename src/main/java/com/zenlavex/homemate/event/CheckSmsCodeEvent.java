package com.zenlavex.homemate.event;

/**
 * Result of check sms code (cmd 50), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class CheckSmsCodeEvent extends BaseEvent {
    public CheckSmsCodeEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
