package com.zenlavex.homemate.event;

/**
 * Result of brightness control (cmd 150), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class BrightnessControlEvent extends BaseEvent {
    public BrightnessControlEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
