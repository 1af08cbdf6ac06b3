package com.zenlavex.homemate.event;

/**
 * Result of activate timer, posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ActivateTimerEvent extends BaseEvent {
    public ActivateTimerEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
