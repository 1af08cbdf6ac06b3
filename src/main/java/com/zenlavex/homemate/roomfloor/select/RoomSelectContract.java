/*
 * Callback interfaces for the room picker: a floor id goes in through OnFloorSelectedListener and
 * returns rooms via OnRoomsLoadedListener, while a room to check goes through
 * OnRoomValidateListener and returns via OnFloorRoomsResultListener.
 */
package com.zenlavex.homemate.roomfloor.select;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;

import java.util.List;

public interface RoomSelectContract {

    interface  OnFloorRoomsResultListener {
        void onRoomsLoaded(List<Floor> floorList,Room room, int floorIndex, int roomIndex);
        void onRoomsEmpty();
    }
    interface OnFloorSelectedListener {
        void onFloorSelected(String floorId);
    }


    interface OnRoomsLoadedListener {
        void onRoomListLoaded(List<Room> rooms);
    }
    interface OnRoomValidateListener {
        void validateRoom(Room room);
    }
}
