package com.zenlavex.homemate.event;

/**
 * Result of modify scene (cmd 192, 20), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ModifySceneEvent extends BaseEvent {
    public ModifySceneEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }
}
