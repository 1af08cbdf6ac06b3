/*
 * Classifies how the rooms shown on screen differ from the rooms stored for their floor and
 * returns one of three RoomChangeType codes. detectChangeType reads the floor from the first shown
 * room, loads that floor's stored rooms into the caller's list and passes both lists to
 * compareRoomLists. compareRoomLists pairs rooms with isEquals and checks each pair with
 * isAllEquals.
 */
package com.zenlavex.homemate.device.home;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.Collection;
import java.util.List;

public class RoomChangeDetector {

    private static RoomChangeDetector instance = new RoomChangeDetector();

    public static RoomChangeDetector getInstance() {
        return instance;
    }

    /**
     * 房间列表的变化类型
     */
    public class RoomChangeType {
        public final static int NOT_CHANGED = 0;

        public final static int DATA_MODIFIED = 1;

        public final static int DATA_ADDED_OR_DELETED = 2;
    }

    /**
     * 侦测房间是否变化
     *
     * @param rooms 当前room
     */
    public int detectChangeType(List<Room> rooms,
                                List<Room> targetRooms) {
        // An empty shown list, or a first room with no floor id, stays DATA_ADDED_OR_DELETED,
        // which forces a full refresh.
        int roomChangeType = RoomChangeType.DATA_ADDED_OR_DELETED;
        if (CollectionUtils.isNotEmpty(rooms)) {
            String floorId = rooms.get(0).getFloorId();
            if (!TextUtils.isEmpty(floorId)) {
                List<Room> roomList = RoomDao.getInstance().listRoomsByFloor(floorId);
                if (roomList != null) {
                    // targetRooms is an output parameter. Stored rooms are appended to it rather
                    // than replacing its contents, so pass an empty list to receive only this
                    // floor's rooms.
                    targetRooms.addAll(roomList);
                }
                roomChangeType = compareRoomLists(rooms, roomList);
            }
        } else {
            Logger2.getCommLogger().logDebug("当前显示的房间数量为0，需要刷新页面");
        }
        return roomChangeType;
    }


    /**
     * 对比两个房间list，看数据是否改动。
     *
     * @param rooms     当前显示的房间
     * @param mainRooms 该楼层已保存的房间
     * @return 房间变化类型
     */
    private int compareRoomLists(List<Room> rooms, List<Room> mainRooms) {
        int roomChangeType = RoomChangeType.DATA_ADDED_OR_DELETED;
        if (CollectionUtils.isEmpty((Collection) rooms) || CollectionUtils.isEmpty((Collection) mainRooms)) {
            Logger2.getCommLogger().logDebug("有房间为空，重新刷新首页");
            roomChangeType = RoomChangeType.DATA_ADDED_OR_DELETED;
            return roomChangeType;
        }

        // A difference in count returns before any rooms are matched.
        if (rooms.size() != mainRooms.size()) {//房间数量不一致
            Logger2.getCommLogger().logDebug("房间数量不一致，重新刷新首页");
            return RoomChangeType.DATA_ADDED_OR_DELETED;
        }
        // flag records whether the most recently matched pair is fully equal. Once DATA_MODIFIED
        // is set it stays, unless a later room has no match. For example, shown [A, B] against
        // stored [A, B2], where B2 isEquals B but not isAllEquals, gives DATA_MODIFIED; stored [A,
        // C] with no match for B gives DATA_ADDED_OR_DELETED.
        boolean flag = true;
        roomChangeType = RoomChangeType.NOT_CHANGED;
        for (Room room : rooms) {
            boolean isEquals = false;
            for (Room mainRoom : mainRooms) {
                if (mainRoom.isEquals(room)) {
                    isEquals = true;
                    if (mainRoom.isAllEquals(room)) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    break;
                }
            }
            if (isEquals) {
                if (!flag) {
                    roomChangeType = RoomChangeType.DATA_MODIFIED;
                }
            } else {
                roomChangeType = RoomChangeType.DATA_ADDED_OR_DELETED;
                break;
            }
        }
        Logger2.getCommLogger().logDebug("判断数据结束.roomChangeType:" + changeTypeName(roomChangeType));
        return roomChangeType;
    }

    /**
     * Log label for a change type; unknown values also read DATA_ADDED_OR_DELETED.
     */
    private String changeTypeName(int type) {
        String name = "DATA_ADDED_OR_DELETED";
        switch (type) {
            case RoomChangeType.NOT_CHANGED:
                name = "NOT_CHANGED";
                break;
            case RoomChangeType.DATA_MODIFIED:
                name = "DATA_MODIFIED";
                break;
            case RoomChangeType.DATA_ADDED_OR_DELETED:
                name = "DATA_ADDED_OR_DELETED";
                break;
            default:
                break;
        }
        return name;
    }
}
