package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Room;

import java.util.List;

/**
 * Result of add rooms (cmd 270), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class AddRoomsEvent extends BaseEvent {
    private List<Room> rooms;

    public AddRoomsEvent(int cmd, long serial, int result, List<Room> rooms) {
        super(cmd, serial, result);
        this.rooms = rooms;
    }

    public List<Room> getRooms() {
        return rooms;
    }

    @Override
    public String toString() {
        return "AddRoomsEvent{" +
                "rooms=" + rooms +
                "} " + super.toString();
    }
}
