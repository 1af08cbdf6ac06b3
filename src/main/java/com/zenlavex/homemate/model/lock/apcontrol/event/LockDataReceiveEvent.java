package com.zenlavex.homemate.model.lock.apcontrol.event;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Posted by the AP socket client for each JSON message a lock sends over its local link; the
 * status of the message is the event's result and the whole message its payload.
 */
public class LockDataReceiveEvent extends BaseEvent {
    public LockDataReceiveEvent(int cmd, long serial, String uid, int status) {
        super(cmd, serial, uid, status);
    }
}
