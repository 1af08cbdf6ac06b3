/*
 * Contract between the home room presenter and its view. Presenter takes room selection,
 * single-room and list updates, and refresh requests from the UI. View2 receives selection,
 * per-room refresh, family, refresh-enable and list-changed callbacks.
 */
package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.base.GenericMarker;
import com.zenlavex.homemate.base.Marker;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Room;

import java.util.List;

public interface HomeContract2 {

    interface Presenter extends Marker {

        void selectRoom(int position);

        void updateRoom(Room room, int position);

        void updateRooms(List<Room> rooms, int position);

        void refresh();
    }

    interface View2 extends GenericMarker {

        void selectRoomView(int position);

        void refreshRoomView(int position);

        void showFamily(Family family);

        void showRoomList();

        void setRefreshEnabled(boolean enable);

        void notifyRoomsChanged();
    }
}
