package com.zenlavex.homemate.event;

/**
 * Result of user bind (cmd 67), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class UserBindEvent extends BaseEvent {
    public UserBindEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
