package com.zenlavex.homemate.roomfloor.manager;

import com.zenlavex.homemate.base.FloorItem;
import com.zenlavex.homemate.base.Marker;
import com.zenlavex.homemate.base.ValueListener;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;

import java.util.List;

/**
 * Defines the split between the room manager's presenter and its view. Presenter holds the actions
 * the view asks for: adding floors and checking or deleting floors and rooms. View2 holds the
 * calls a view receives: lists to draw, delete-check answers, screens to open, save results and
 * moved items.
 */
public interface RoomManagerContract {
    interface Presenter extends Marker {
        void addFloor();

        void checkFloorDeletable(Floor floor);

        void checkRoomDeletable(Room room);

        void deleteFloor(Floor floor);

        void deleteRoom(Room room);
    }

    interface View2 extends ValueListener {
        /**
         * View-side delete checks; RoomManagerActivity forwards them to the presenter.
         */
        void checkFloorDeletable(Floor floor);

        void checkRoomDeletable(Room room);

        void openModifyFloor(Floor floor);

        void openModifyRoom(Room room);

        void openBatchAddRoom(int sequence, Floor floor);

        void onFloorSaveResult(String floorId, boolean add);

        void showFloorRoomList(List<FloorItem> items);

        void onFloorDeleteChecked(Floor floor, boolean exist);

        void onRoomDeleteChecked(Room room, boolean inUse);

        /**
         * Gives the reordered items, the move type and the position involved; RoomManagerActivity
         * passes all three to saveFloorOrder.
         */
        void onItemMoved(List<FloorItem> items, int type, int position);

        void onRoomListRefreshed(int position, List<Room> rooms);
    }
}
