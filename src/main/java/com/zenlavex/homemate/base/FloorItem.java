/*
 * Holds one floor, its rooms and whether its list entry is unfolded. Rooms start as an empty list,
 * but setRooms stores whatever it is given, null included.
 */
package com.zenlavex.homemate.base;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;

import java.util.ArrayList;
import java.util.List;

public class FloorItem {
    public Floor floor;
    // true: unfold
    public boolean unfolded;
    private List<Room> rooms = new ArrayList<>();

    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
    }

    public List<Room> getRooms() {
        return rooms;
    }

    @Override
    public String toString() {
        return "FloorItemModel{" +
                "floor=" + floor +
                ", unfold=" + unfolded +
                ", rooms=" + rooms +
                '}';
    }
}
