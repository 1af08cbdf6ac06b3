package com.zenlavex.homemate.event;

/**
 * Result of device search (cmd 5), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class DeviceSearchEvent extends BaseEvent {
    private String familyId;

    public DeviceSearchEvent(int cmd, long serial, String familyId, int result) {
        super(cmd, serial, result);
        this.familyId = familyId;
    }

    @Override
    public String toString() {
        return "DeviceSearchEvent{" +
                "familyId=" + familyId +
                "} " + super.toString();
    }
}
