/*
 * Orders Device objects by room id and then by device id; compare casts both arguments to Device.
 */
package com.zenlavex.homemate.security;

import com.zenlavex.homemate.bo.Device;

import java.util.Comparator;

/**
 * Description:
 * 1.根据房间Id和设备Id排序比较器
 */
public class DeviceRoomComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareByRoomAndId((Device) o1, (Device) o2);
    }

    /**
     * 根据先房间再设备Id进行排序
     *
     * @param device1
     * @param device2
     * @return
     */
    public int compareByRoomAndId(Device device1, Device device2) {
        // A null device or a null room id counts as the empty room id, which sorts before any
        // non-empty one.
        String roomId1 = device1 != null ? device1.getRoomId() : "";
        String roomId2 = device2 != null ? device2.getRoomId() : "";
        if (roomId1 == null) roomId1="";
        if (roomId2 == null) roomId2="";
        int res = roomId1.compareTo(roomId2);

        if (res == 0) {
            // Within the same room, a null device sorts first and two nulls compare equal.
            if (device1 == null || device2 == null) {
                return device1 == device2 ? 0 : (device1 == null ? -1 : 1);
            }
            return device1.getDeviceId().compareTo(device2.getDeviceId());
        }
        return res;
    }

}
