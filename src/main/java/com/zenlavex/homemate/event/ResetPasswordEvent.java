package com.zenlavex.homemate.event;

/**
 * Result of reset password (cmd 74), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ResetPasswordEvent extends BaseEvent {
    public ResetPasswordEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
