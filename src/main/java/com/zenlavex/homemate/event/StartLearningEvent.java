package com.zenlavex.homemate.event;

/**
 * Result of start learning (cmd 25), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class StartLearningEvent extends BaseEvent {
    public StartLearningEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }
}
