package com.zenlavex.homemate.event;

/**
 * Result of request key (cmd 0), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class RequestKeyEvent extends BaseEvent {
    private String key;
    private String sessionId;

    public RequestKeyEvent(int cmd, long serial, int result, String key, String sessionId) {
        super(cmd, serial, result);
        this.key = key;
        this.sessionId = sessionId;
    }

    public String getKey() {
        return key;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String toString() {
        return "RequestKeyEvent{" +
                "key=" + key +
                ", sessionId=" + sessionId +
                "} " + super.toString();
    }
}
