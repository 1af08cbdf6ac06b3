package com.zenlavex.homemate.event;

/**
 * Result of get sms code (cmd 49), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class GetSmsCodeEvent extends BaseEvent {
    public GetSmsCodeEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
