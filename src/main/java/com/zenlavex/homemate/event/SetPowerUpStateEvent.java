package com.zenlavex.homemate.event;

/**
 * Result of set power up state (cmd 314), posted by ServerResponseHandler from the server's reply.
 */
public class SetPowerUpStateEvent extends BaseEvent {
    public SetPowerUpStateEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
