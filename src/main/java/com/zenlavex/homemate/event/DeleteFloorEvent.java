package com.zenlavex.homemate.event;

/**
 * Result of delete floor (cmd 12), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class DeleteFloorEvent extends BaseEvent {
    private String floorId;

    public DeleteFloorEvent(int cmd, long serial, int result, String floorId) {
        super(cmd, serial, result);
        this.floorId = floorId;
    }

    public String getFloorId() {
        return floorId;
    }

    @Override
    public String toString() {
        return "DeleteFloorEvent{" +
                "floorId=" + floorId +
                "} " + super.toString();
    }
}
