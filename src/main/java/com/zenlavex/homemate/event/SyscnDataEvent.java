package com.zenlavex.homemate.event;

/**
 * Result of syscn data (cmd 253), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class SyscnDataEvent extends BaseEvent {
    public SyscnDataEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
