package com.zenlavex.homemate.event;

/**
 * Result of allone learned (cmd 116), posted by ServerResponseHandler from the server's reply.
 */
public class AlloneLearnedEvent extends BaseEvent {
    public AlloneLearnedEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
