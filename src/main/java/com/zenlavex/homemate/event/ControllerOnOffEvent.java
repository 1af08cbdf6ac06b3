package com.zenlavex.homemate.event;

/**
 * Result of controller on off (cmd 155), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ControllerOnOffEvent extends BaseEvent {
    public ControllerOnOffEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
