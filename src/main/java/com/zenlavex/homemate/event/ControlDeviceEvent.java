package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Action;

/**
 * Result of control device (cmd 15), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ControlDeviceEvent extends BaseEvent {
    private Action action;

    public ControlDeviceEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }

    public Action getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "ControlDeviceEvent{" +
                "action=" + action +
                "} " + super.toString();
    }
}
