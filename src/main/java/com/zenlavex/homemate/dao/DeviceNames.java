/*
 * Builds a three-slot array of floor name, room name and device name for a device. It reads the
 * current family's floors and rooms through FloorDao and RoomDao. A floor name is shown only when
 * the family has more than one floor. Every slot ends as a non-null string, empty when nothing was
 * found.
 */
package com.zenlavex.homemate.dao;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.RoomUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

/**
 * 设备的楼层,房间，名字
 */
public class DeviceNames extends BaseDao2 {

    /**
     * 楼层，房间，名字
     *
     * @return String[] length=3
     * <br/>
     * result[0]  floorName
     * <br/>
     * result[1] roomName
     * <br/>
     * result[2] deviceName
     */
    public static String[] getFloorAndRoomNames(String floorId, Device device) {
        // A null device returns this array with all three slots null, because the empty-string
        // normalization below is skipped.
        String[] result = new String[3];
        if (device == null) {
            return result;
        }

        result[2] = device.getDeviceName();

        final String roomId = device.getRoomId();
        // Here the room name comes from roomId, and the floor is the family's default floor, or
        // whatever findFloor returns when no default exists.
        if (RoomUtils.isDeviceInRoom(roomId, floorId)) {
            if (RoomUtils.isDeviceInRoom(roomId, floorId)) {
                Floor defaultFloor = FloorDao.getInstance().getDefaultFloor(FamilyManager.getCurrentFamilyId());
                if (defaultFloor == null) {
                    Logger2.getDefaultLogger().e("getFloorNameAndRoomName()  default Floor is null ~");
                    defaultFloor = FloorDao.getInstance().findFloor(FamilyManager.getCurrentFamilyId());
                }
                List<Floor> floors = FloorDao.getInstance().getFloorsByFamilyOrId(FamilyManager.getCurrentFamilyId());
                result[1] = RoomDao.getInstance().getRoomName(roomId);
                // Example: with floors A and B, the default floor's name fills slot 0; with one
                // floor, slot 0 stays null and later becomes "".
                if (floors != null && floors.size() > 1 && defaultFloor != null) {
                    result[0] = defaultFloor.getFloorName();
                }
            }
        } else {
            List<Floor> floors = FloorDao.getInstance().getFloorsByFamilyOrId(FamilyManager.getCurrentFamilyId());
            // Otherwise RoomDao resolves both names at once, and its result is used only when it
            // has exactly two entries.
            String[] floorAndRooNames = RoomDao.getInstance().getFloorAndRoomNames(roomId, FamilyManager.getCurrentFamilyId());
            if (floorAndRooNames != null && floorAndRooNames.length == 2 && floors.size() > 1) {
                result[0] = floorAndRooNames[0];
                result[1] = floorAndRooNames[1];
            } else if (floorAndRooNames != null && floorAndRooNames.length == 2) {
                // With a single floor, the floor name is blanked and only the room name is kept.
                result[0] = "";
                result[1] = floorAndRooNames[1];
            }
        }
        // Any null or empty slot is turned into "", so callers can show the array without null
        // checks.
        if (StringUtil.isEmpty(result[0])) {
            result[0] = "";
        }
        if (StringUtil.isEmpty(result[1])) {
            result[1] = "";
        }
        if (StringUtil.isEmpty(result[2])) {
            result[2] = "";
        }
        return result;
    }


}
