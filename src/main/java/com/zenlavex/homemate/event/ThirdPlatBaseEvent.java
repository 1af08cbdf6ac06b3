package com.zenlavex.homemate.event;

/**
 * Result of third plat base (cmd 314, 313), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ThirdPlatBaseEvent extends BaseEvent {
    private String response;

    public ThirdPlatBaseEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    public void setResponse(String response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "ThirdPlatBaseEvent{" +
                "response=" + response +
                "} " + super.toString();
    }
}
