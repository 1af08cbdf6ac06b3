package com.zenlavex.homemate.event;

/**
 * Result of controller sort (cmd 154), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ControllerSortEvent extends BaseEvent {
    public ControllerSortEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
