/*
 * Decides whether rooms and room ids count as visible for a family, using DeviceDao's room ids for
 * that family and the scope test in isIdInScope. The module also formats those ids as a quoted
 * list.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.RoomDao;

import java.util.List;

public class RoomUtils {

    /**
     * Wraps each id in single quotes and separates them with commas, for example ids a and b give
     * 'a','b'; an empty list gives an empty string.
     */
    public static String getRoomIdsQuoted(String familyId) {
        StringBuffer sb = new StringBuffer();
        List<String> roomIds = DeviceDao.getInstance().queryRoomIds(familyId);
        final int size = roomIds.size();
        for (int i = 0; i < size; i++) {
            String roomId = roomIds.get(i);
            if (i == size - 1) {
                sb.append("'" + roomId + "'");
            } else {
                sb.append("'" + roomId + "',");
            }
        }
        return sb.toString();
    }

    public static boolean isRoomVisible(Room room, String familyId) {
        if (room != null) {
            // Room type -1 and ids accepted by isIdInScope are visible at once; any other room is
            // visible only if its id is among DeviceDao's room ids for the family.
            if (-1 != room.getRoomType() && !isIdInScope(familyId, room.getRoomId())) {
                List<String> roomIds = DeviceDao.getInstance().queryRoomIds(familyId);
                return roomIds.contains(room.getRoomId());
            } else {
                return true;
            }
        } else {
            Logger2.getCommLogger().logWarn("room is null");
            return true;
        }
    }

    public static boolean isDeviceInRoom(String roomId, String familyId) {
        if (roomId != null) {
            if (isIdInScope(familyId, roomId)) {
                return true;
            } else {
                RoomDao roomDao = RoomDao.getInstance();
                Room room = roomDao.findRoomById(roomId);
                // A room id with no stored room passes null on, which isRoomVisible treats as
                // visible.
                return isRoomVisible(room, familyId);
            }
        }
        return false;
    }

    /**
     * True if IdValidator.isMatch accepts id against "", then "0", then scopeId, stopping at the
     * first match.
     */
    public static boolean isIdInScope(String scopeId, String id) {
        return IdValidator.isMatch("", id) || IdValidator.isMatch("0", id) ||
                IdValidator.isMatch(scopeId, id);
    }
}
