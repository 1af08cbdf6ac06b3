package com.zenlavex.homemate.event;

/**
 * Result of set distribution box main break (cmd 169, 245), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class SetDistributionBoxMainBreakEvent extends BaseEvent {
    public SetDistributionBoxMainBreakEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
