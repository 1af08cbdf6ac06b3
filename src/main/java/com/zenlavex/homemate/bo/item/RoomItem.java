/*
 * Holds one room row of a list: the room, the name of its floor and whether the family has several
 * floors, all set and read through plain accessors.
 */
package com.zenlavex.homemate.bo.item;

import com.zenlavex.homemate.bo.Room;

import java.io.Serializable;

/**
 * A room item of a list.
 */
public class RoomItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private Room room;
    private String floorName;
    /**
     * Same flag as in DeviceItem, where it decides whether the floor name is put in front of the
     * room name.
     */
    private boolean multiFloors;

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public boolean isMultiFloors() {
        return multiFloors;
    }

    public void setMultiFloors(boolean multiFloors) {
        this.multiFloors = multiFloors;
    }

    @Override
    public String toString() {
        return "RoomItem{" +
                "room=" + room +
                ", floorName='" + floorName + '\'' +
                ", multiFloors=" + multiFloors +
                '}';
    }
}
