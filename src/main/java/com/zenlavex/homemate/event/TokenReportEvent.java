package com.zenlavex.homemate.event;

/**
 * Result of token report (cmd 83), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class TokenReportEvent extends BaseEvent {
    public TokenReportEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
