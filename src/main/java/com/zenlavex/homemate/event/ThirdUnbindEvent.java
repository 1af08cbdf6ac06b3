package com.zenlavex.homemate.event;

/**
 * Result of third unbind (cmd 126), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ThirdUnbindEvent extends BaseEvent {
    public ThirdUnbindEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
