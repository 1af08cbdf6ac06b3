/*
 * Orders Room objects by ascending sequence, then ascending create time; the raw compare casts
 * both arguments to Room, so other types throw ClassCastException.
 */
package com.zenlavex.homemate.roomfloor.util;

import com.zenlavex.homemate.bo.Room;

import java.util.Comparator;

/**
 * 排序规则:
 * <p/>
 * 先根据房间的序号（Sequence）进行递增排序，
 * 如果序号相同，那么根据创建时间（createTime）递增排序，创建时间相同返回0
 */

public class RoomComparator implements Comparator {

    @Override
    public int compare(Object firstRoomObject, Object secondRoomObject) {
        return compareRooms((Room) firstRoomObject, (Room) secondRoomObject);
    }

    public int compareRooms(Room firstRoom, Room secondRoom) {
        if (firstRoom.getSequence() == secondRoom.getSequence()) {
            // Equal sequences compare create times by the sign of their difference, giving 1, 0 or
            // -1.
            if (firstRoom.getCreateTime() - secondRoom.getCreateTime() > 0) {
                return 1;
            } else if (firstRoom.getCreateTime() - secondRoom.getCreateTime() == 0) {
                return 0;
            } else {
                return -1;
            }
        }
        // Otherwise the sequence difference is returned: 2 vs 5 gives -3, so the first room sorts
        // earlier.
        return firstRoom.getSequence() - secondRoom.getSequence();
    }
}
