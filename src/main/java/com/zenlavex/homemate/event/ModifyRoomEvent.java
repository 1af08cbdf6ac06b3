package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Room;

/**
 * Result of modify room (cmd 10), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ModifyRoomEvent extends BaseEvent {
    private Room room;

    public ModifyRoomEvent(int cmd, long serial, int result, Room room) {
        super(cmd, serial, result);
        this.room = room;
    }

    public Room getRoom() {
        return room;
    }

    @Override
    public String toString() {
        return "ModifyRoomEvent{" +
                "room=" + room +
                "} " + super.toString();
    }
}
