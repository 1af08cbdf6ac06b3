package com.zenlavex.homemate.roomfloor.manager;

import com.zenlavex.homemate.base.FloorItem;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.RoomUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton holding the room and floor ordering rules over the room, floor and device
 * DAOs; it keeps no state of its own.
 */
public class RoomManagerDao {

    private static RoomManagerDao instance = new RoomManagerDao();

    public static RoomManagerDao getInstance() {
        return instance;
    }

    private RoomManagerDao() {

    }

    /**
     * Migrates the old default room to the current default room and refreshes the floor order.
     *
     * @param familyId
     * @return the floors of the family
     */
    public synchronized List<Floor> moveOldDefaultRoom(String familyId) {
        String floorId = null;
        Room defaultRoom = RoomDao.getInstance().findDefaultRoom(familyId);
        if (defaultRoom != null) {
            Logger2.getLongLogger().logDebug("RoomManagerDao-OldDefaultRoom:" + defaultRoom);
            floorId = defaultRoom.getFloorId();
            // The family id is passed as the old default room's id: the old default room is looked
            // up by an id equal to the family id and merged into the current default room.
            transferRoomSettings(familyId, defaultRoom.getRoomId());
        } else {
            Logger2.getLongLogger().logDebug("RoomManagerDao-OldDefaultRoom is null!");
        }
        List<Floor> floorList = refreshFloorSequence(familyId, floorId);
        return floorList;
    }

    /**
     * Transfer the room information, the order of the items, etc. to the new default room
     *
     * @param defaultRoomId
     * @param roomId        new default roomId
     */
    private void transferRoomSettings(String defaultRoomId, String roomId) {
        // If no room has this id, nothing changes, so repeated migrations are no-ops.
        Room defaultRoom = RoomDao.getInstance().findRoomById(defaultRoomId);
        if (defaultRoom != null) {
            // Sequence and image are read before the row is deleted, because they are copied onto
            // the new room afterwards.
            int defaultRoomSequence = defaultRoom.getSequence();
            String defaultRoomImgUrl = defaultRoom.getImgUrl();
            RoomDao.getInstance().deleteRoom(defaultRoomId);
            // Devices are moved from the old id to the new one so none are left pointing at the
            // deleted room.
            DeviceDao.getInstance().updateRoomId(defaultRoomId, roomId);
            RoomDao.getInstance().updateSequence(String.valueOf(defaultRoomSequence), roomId);
            RoomDao.getInstance().updateImgUrl(defaultRoomImgUrl, roomId);
        }
    }

    /**
     * Removes the old family floor if present, marks the default floor and renumbers the floors.
     */
    private List<Floor> refreshFloorSequence(String familyId, String defaultFloorId) {
        List<Floor> floorList = FloorDao.getInstance().getFloorsByFamilyOrId(familyId);
        // A floor whose id equals the family id is the old family-level floor. It is removed, and
        // its rooms move to the default room's floor only when that floor is known.
        if (RoomFloorUtils.containsFloor(floorList, familyId)) {
            FloorDao.getInstance().deleteFloor(familyId);
            if (!StringUtil.isEmpty(defaultFloorId)) {
                RoomDao.getInstance().moveFloorRooms(familyId, defaultFloorId);
                // Re-read so the deleted floor is no longer in the list that gets renumbered.
                floorList = FloorDao.getInstance().getFloorsByFamilyOrId(familyId);
            }
        }
        // Renumbering and the default flag apply only when a default floor is known; otherwise
        // stored values are left as they are.
        if (!StringUtil.isEmpty(defaultFloorId) && floorList != null && floorList.size() > 0) {
            for (int i = 0; i < floorList.size(); i++) {
                Floor floor = floorList.get(i);
                if (floor != null) {
                    if (defaultFloorId.equals(floor.getFloorId())) {
                        floor.setIsDefaultFloor(1);
                    } else {
                        floor.setIsDefaultFloor(0);
                    }
                    // Sequences are 1-based list positions. A null entry still uses a slot: with
                    // [F1, null, F3], F3 gets 3.
                    floor.setSequence(i + 1);
                }
                FloorDao.getInstance().saveFloors(floorList);
            }
        }
        return floorList;
    }

    /**
     * Gets the space list for the space page
     */
    public List<Room> getRoomsOfRoom(String familyId, String roomId) {
        List<Room> roomList = new ArrayList<>();
        // Returns before migration when no room is given; the result is a new, empty, mutable
        // list.
        if (StringUtil.isEmpty(roomId)) {
            return roomList;
        }
        // Migration runs first so the floor and default-room lookups below see merged data.
        RoomManagerDao.getInstance().moveOldDefaultRoom(familyId);
        //Get the floor where the space is located, or the default floor
        String floorId = RoomDao.getInstance().getFloorIdByRoom(roomId);
        if (StringUtil.isEmpty(floorId)) {
            Floor defFloor = FloorDao.getInstance().getDefaultFloor(familyId);
            if (defFloor != null) {
                floorId = defFloor.getFloorId();
            }
        }
        if (!StringUtil.isEmpty(floorId)) {
            roomList = getFloorRooms(familyId, floorId);
        }
        // If the chosen floor has no rooms, the first floor in family order that has rooms is used
        // instead.
        if (roomList.size() == 0) {
            //If there is no space on the current floor, use the first floor that has spaces
            List<Floor> floorList = FloorDao.getInstance().getFloors(familyId);
            if (floorList != null && floorList.size() > 0) {
                for (Floor floor : floorList) {
                    if (floor != null && !StringUtil.isEmpty(floor.getFloorId())) {
                        List<Room> rooms = getFloorRooms(familyId, floor.getFloorId());
                        if (rooms.size() > 0) {
                            return moveDefaultRoomToTop(rooms);
                        }
                    }
                }
            }
        }

        Room defaultRoom = RoomDao.getInstance().findDefaultRoom(familyId);
        // The default room is moved to the top only when it lies on the floor that was shown.
        if (defaultRoom != null && !StringUtil.isEmpty(defaultRoom.getFloorId()) && defaultRoom.getFloorId().equals(floorId)) {
            return moveDefaultRoomToTop(roomList);
        } else {
            return roomList;
        }
    }

    /**
     * Calculate the floors and sort the spaces
     *
     * @param familyId
     * @param isIncludeFloor is floor mode
     */
    public List<FloorItem> getFloorRoomGroups(String familyId, boolean isIncludeFloor) {
        List<FloorItem> mFloorRoomList = new ArrayList<>();
        // Migration also supplies the floor list, so floor groups follow the renumbered order.
        List<Floor> floorList = moveOldDefaultRoom(familyId);
        if (floorList != null && floorList.size() > 0) {
            for (Floor floor : floorList) {
                if (floor != null) {
                    List<Room> roomList = getRoomsOfFloorId(familyId, floor.getFloorId(), isIncludeFloor);
                    Logger2.getLongLogger().logDebug("RoomManagerDao-RoomManager Floor:" + floor);
                    Logger2.getLongLogger().logDebug("RoomManagerDao-RoomManager RoomList:" + roomList);
                    FloorItem floorItem = new FloorItem();
                    floorItem.floor = floor;
                    floorItem.setRooms(roomList);
                    // Every group starts unfolded; callers that remember fold state apply it
                    // afterwards.
                    floorItem.unfolded = true;
                    mFloorRoomList.add(floorItem);
                }
            }
        }
        return mFloorRoomList;
    }

    /**
     * Gets a list of spaces owned by the current floor, or by the family when no floor is given
     *
     * @param floor
     */
    public List<Room> getRoomsForFloor(Floor floor, String familyId) {
        List<Room> roomList;
        // A null floor means every room of the family.
        if (floor != null) {
            roomList = RoomDao.getInstance().listRoomsByFloor(floor.getFloorId());
        } else {
            roomList = RoomDao.getInstance().listRoomsByFamily(familyId);
        }
        boolean isDefaultRoomUsed = isDefaultRoomUsed(familyId);
        if (!isDefaultRoomUsed) {
            return removeDefaultRoom(roomList);
        }
        return roomList;
    }

    /**
     * The "default space" is inserted into the header
     *
     * @param roomList
     */
    public static List<Room> moveDefaultRoomToTop(List<Room> roomList) {
        // Always builds a new list and drops nulls. A room goes first only if it is visible for
        // the current family and has sequence Integer.MAX_VALUE. Each such room is inserted at
        // index 0, so with several the last one ends up first: [A, D1, B, D2] becomes [D2, D1, A,
        // B].
        List<Room> topRooms = new ArrayList<>();
        if (roomList != null && roomList.size() > 0) {
            for (Room room : roomList) {
                if (room != null) {
                    if (RoomUtils.isRoomVisible(room, FamilyManager.getCurrentFamilyId()) && room.getSequence() == Integer.MAX_VALUE) {
                        topRooms.add(0, room);
                    } else {
                        topRooms.add(room);
                    }

                }
            }
        }
        return topRooms;
    }

    /**
     * Gets the room list of a floor depending on the floor mode
     *
     * @param familyId
     * @param floorId
     * @param isIncludeFloor
     */
    public List<Room> getRoomsOfFloorId(String familyId, String floorId, boolean isIncludeFloor) {

        // Without floor mode the default room is always kept, whether or not it is in use.
        if (!isIncludeFloor) {
            //If floors are not included, all spaces of the floor are returned with the default space on top
            List<Room> rooms = RoomDao.getInstance().listRoomsByFloor(floorId);
            return moveDefaultRoomToTop(rooms);
        }
        //If you include floors, return only the spaces on the floor
        return getFloorRooms(familyId, floorId);
    }

    /**
     * Get the list of rooms on the current floor
     *
     * @param familyId
     * @param floorId
     */
    public List<Room> getFloorRooms(String familyId, String floorId) {
        boolean isDefaultRoomUsed = isDefaultRoomUsed(familyId);
        List<Room> roomList = RoomDao.getInstance().listRoomsByFloor(floorId);
        if (!isDefaultRoomUsed) {
            //"Default space" is not in use: remove it
            return removeDefaultRoom(roomList);
        } else {
            //"Default space" is put on top
            return RoomManagerDao.moveDefaultRoomToTop(roomList);
        }
    }


    /**
     * Changes the given list in place and returns it. Only the first non-null room that
     * RoomUtils.isRoomVisible accepts is removed.
     */
    public List<Room> removeDefaultRoom(List<Room> roomList) {
        if (roomList != null && roomList.size() > 0) {
            for (Room room : roomList) {
                if (room != null) {
                    if (RoomUtils.isRoomVisible(room, FamilyManager.getCurrentFamilyId())) {
                        roomList.remove(room);
                        // Leaving the loop right after removing is required; the next step of the
                        // for-each would throw ConcurrentModificationException.
                        break;
                    }
                }
            }
        }
        return roomList;
    }

    /**
     * Saves the floor order
     *
     * @param floorRoomList
     */
    public void saveFloorSequence(List<FloorItem> floorRoomList) {
        // Writes each floor's 1-based list position as its sequence. Null items keep their slot,
        // so the floors after them are not shifted.
        if (floorRoomList == null || floorRoomList.size() == 0) {
            return;
        }
        for (int i = 0; i < floorRoomList.size(); i++) {
            FloorItem floorItem = floorRoomList.get(i);
            if (floorItem != null) {
                Floor floor = floorItem.floor;
                if (floor != null) {
                    FloorDao.getInstance().updateSequence(String.valueOf(i + 1), floor.getFloorId());
                }
            }
        }
    }

    /**
     * Save room order
     *
     * @param roomList
     */
    public void saveRoomSequence(List<Room> roomList) {
        if (roomList == null || roomList.size() == 0) {
            return;
        }
        // Same 1-based position rule as for floors: with [R1, R2, R3], R3 gets sequence 3.
        for (int i = 0; i < roomList.size(); i++) {
            Room room = roomList.get(i);
            if (room != null) {
                RoomDao.getInstance().updateSequence(String.valueOf(i + 1), room.getRoomId());
            }
        }
    }

    /**
     * Check if users are using "default space"
     *
     * @param familyId
     * @return true：Yes false:No
     */
    public boolean isDefaultRoomUsed(String familyId) {

        // Any one of three conditions marks the default room as used: it was updated after
        // creation, the family has exactly one room, or DeviceDao.queryRoomIds returns ids. An
        // empty family id gives false.
        if (!StringUtil.isEmpty(familyId)) {
            Room defaultRoom = RoomDao.getInstance().findDefaultRoom(familyId);
            if (defaultRoom != null && defaultRoom.getUpdateTime() > defaultRoom.getCreateTime()) {
                return true;
            }
            List<String> roomIds = RoomDao.getInstance().listRoomIdsByFamily(familyId);
            if (roomIds.size() == 1) {
                return true;
            }
            List<String> roomIdList = DeviceDao.getInstance().queryRoomIds(familyId);
            if (CollectionUtils.isNotEmpty(roomIdList)) {
                return true;
            }
        }
        return false;
    }
}
