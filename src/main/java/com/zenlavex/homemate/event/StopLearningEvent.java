package com.zenlavex.homemate.event;

/**
 * Result of stop learning (cmd 26), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class StopLearningEvent extends BaseEvent {
    public StopLearningEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }
}
