package com.zenlavex.homemate.event;

/**
 * Result of delete timer, posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class DeleteTimerEvent extends BaseEvent {
    public DeleteTimerEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
