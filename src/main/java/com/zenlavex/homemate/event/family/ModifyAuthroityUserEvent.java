package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of modify authroity user (cmd 260), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ModifyAuthroityUserEvent extends BaseEvent {
    public ModifyAuthroityUserEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
