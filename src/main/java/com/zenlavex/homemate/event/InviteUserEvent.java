package com.zenlavex.homemate.event;

/**
 * Result of invite user (cmd 141), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class InviteUserEvent extends BaseEvent {
    public InviteUserEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
