package com.zenlavex.homemate.event;

/**
 * Result of family member response (cmd 178, 95), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class FamilyMemberResponseEvent extends BaseEvent {
    public FamilyMemberResponseEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
