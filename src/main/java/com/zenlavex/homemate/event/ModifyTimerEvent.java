package com.zenlavex.homemate.event;

/**
 * Result of modify timer, posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ModifyTimerEvent extends BaseEvent {
    public ModifyTimerEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
