package com.zenlavex.homemate.event;

/**
 * Result of delete room (cmd 13), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class DeleteRoomEvent extends BaseEvent {
    private String roomId;

    public DeleteRoomEvent(int cmd, long serial, int result, String roomId) {
        super(cmd, serial, result);
        this.roomId = roomId;
    }

    @Override
    public String toString() {
        return "DeleteRoomEvent{" +
                "roomId=" + roomId +
                "} " + super.toString();
    }
}
