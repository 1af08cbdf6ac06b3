package com.zenlavex.homemate.event;

/**
 * Result of modify nickname (cmd 70), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ModifyNicknameEvent extends BaseEvent {
    public ModifyNicknameEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
