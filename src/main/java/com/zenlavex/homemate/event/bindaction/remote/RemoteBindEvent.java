package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of remote bind (cmd 30, 28, 29), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class RemoteBindEvent extends BaseEvent {
    private RemoteBindEventAction action;

    public RemoteBindEvent(RemoteBindEventAction action, String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
        this.action = action;
    }

    public RemoteBindEventAction getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "RemoteBindEvent{" +
                "action=" + action +
                "} " + super.toString();
    }
}
