package com.zenlavex.homemate.event;

/**
 * Result of register (cmd 51), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class RegisterEvent extends BaseEvent {
    private String userId;

    public RegisterEvent(int cmd, long serial, int result, String userId) {
        super(cmd, serial, result);
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "RegisterEvent{" +
                "userId=" + userId +
                "} " + super.toString();
    }
}
