package com.zenlavex.homemate.event;

/**
 * Result of modify ir key (cmd 64), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ModifyIrKeyEvent extends BaseEvent {
    public ModifyIrKeyEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
