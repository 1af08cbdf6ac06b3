package com.zenlavex.homemate.event;

/**
 * Result of reset (cmd 31), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ResetEvent extends BaseEvent {
    public ResetEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
