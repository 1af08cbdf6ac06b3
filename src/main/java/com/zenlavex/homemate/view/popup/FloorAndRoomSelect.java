package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The floor and room selection of the current family behind the floor/room popups. "emptyFloor"
 * stands for all floors and "allRoom" for all rooms. Choosing a floor shows its rooms
 * (onFloorSelect); choosing a room selects it (onRoomSelect).
 */
public abstract class FloorAndRoomSelect {
    private static final String ALL_FLOORS = "emptyFloor";
    private static final String ALL_ROOMS = "allRoom";

    protected Context context;
    private String familyId;
    private List<Floor> floors = new ArrayList<>();
    private String selectedFloorId;
    private String selectedRoomId;

    public FloorAndRoomSelect(Context context) {
        this.context = context;
    }

    protected abstract void onRoomSelect(Floor floor, Room room);

    protected abstract void onFloorSelect(String floorId, List<Room> rooms);

    /**
     * Loads the family's floors and selects the room (all rooms when it is unknown).
     */
    public void initShowFloorAndRoomData(String roomId) {
        familyId = FamilyManager.getCurrentFamilyId();
        floors = FloorDao.getInstance().getFloors(familyId);
        Room room = TextUtils.isEmpty(roomId) ? null : RoomDao.getInstance().findRoomById(roomId);
        if (room != null) {
            selectedRoomId = room.getRoomId();
            selectedFloorId = room.getFloorId();
        } else {
            selectedRoomId = ALL_ROOMS;
            selectedFloorId = ALL_FLOORS;
        }
        Logger2.getCommDebugLogger().logDebug("floors:" + floors.size() + ",selectedFloorId:" + selectedFloorId
                + ",selectedRoomId:" + selectedRoomId);
    }

    public boolean isOnlyOneFloor() {
        return floors.size() == 1;
    }

    public boolean isNoneFloor() {
        return floors.isEmpty();
    }

    /**
     * The family's floors; the list is kept, so an entry the caller adds stays in it.
     */
    public List<Floor> getAllFloors() {
        return floors;
    }

    public String getSelectedFloorId() {
        return selectedFloorId;
    }

    public String getSelectedRoomId() {
        return selectedRoomId;
    }

    /**
     * The rooms of the floor; all rooms of the family for no floor or all floors.
     */
    public List<Room> getRooms(String floorId) {
        if (TextUtils.isEmpty(floorId) || ALL_FLOORS.equals(floorId)) {
            return RoomDao.getInstance().listRoomsByFamily(familyId);
        }
        return RoomDao.getInstance().listRoomsByFloor(floorId);
    }

    public void currentSelectFloor(String floorId) {
        selectedFloorId = floorId;
        onFloorSelect(floorId, getRooms(floorId));
    }

    public void currentSelectRoom(String floorId, String roomId) {
        selectedRoomId = roomId;
        Room room;
        if (ALL_ROOMS.equals(roomId)) {
            selectedFloorId = ALL_FLOORS;
            room = new Room();
            room.setRoomId(ALL_ROOMS);
        } else {
            selectedFloorId = floorId;
            room = RoomDao.getInstance().findRoomById(roomId);
        }
        Floor floor = TextUtils.isEmpty(floorId) ? null : FloorDao.getInstance().getFloorById(floorId);
        onRoomSelect(floor, room);
    }

    /**
     * After browsing floors without choosing a room, sets the floor back to the selected room's.
     */
    public void correctSelectedRoom() {
        if (ALL_ROOMS.equals(selectedRoomId)) {
            selectedFloorId = ALL_FLOORS;
            return;
        }
        Room room = RoomDao.getInstance().findRoomById(selectedRoomId);
        if (room != null) {
            selectedFloorId = room.getFloorId();
        }
    }
}
