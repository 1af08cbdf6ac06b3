package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Room;

/**
 * Result of add room (cmd 8), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class AddRoomEvent extends BaseEvent {
    private Room room;

    public AddRoomEvent(int cmd, long serial, int result, Room room) {
        super(cmd, serial, result);
        this.room = room;
    }

    public Room getRoom() {
        return room;
    }

    @Override
    public String toString() {
        return "AddRoomEvent{" +
                "room=" + room +
                "} " + super.toString();
    }
}
