package com.zenlavex.homemate.event;

/**
 * Result of level delay time (cmd 118), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class LevelDelayTimeEvent extends BaseEvent {
    public LevelDelayTimeEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
