package com.zenlavex.homemate.event;

/**
 * Result of third verify (cmd 123), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ThirdVerifyEvent extends BaseEvent {
    private String userId;
    private String password;

    public ThirdVerifyEvent(int cmd, long serial, int result, String userId, String password) {
        super(cmd, serial, result);
        this.userId = userId;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "ThirdVerifyEvent{" +
                "userId=" + userId +
                ", password=" + password +
                "} " + super.toString();
    }
}
