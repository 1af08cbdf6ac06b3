/*
 * Sorts devices into display groups and turns the sorted list into row items for a device list,
 * with optional line or blank rows between them. sortDevicesByGroup gives each device a rank from
 * getDeviceGroup and emits the ranks 0 to 17 in order. The build methods wrap each device in a
 * DeviceItem with room and floor names. buildItemsWithGroupDividers then picks a line or blank row
 * between neighbours by comparing their getGroupCode values, which is a second, coarser mapping
 * than the sort rank. The class also reads a gateway's firmware version to decide support, and
 * lists a family's devices minus those on one device's gateway. It holds no state and all methods
 * are static.
 */
package com.zenlavex.homemate.device.mixpad;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.bo.item.RoomItem;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备分组工具类
 */

public class DeviceGroupUtil {

    /**
     * The values 0 to 6 cover the same range that getGroupCode returns.
     */
    public static final int GROUP_0 = 0;
    public static final int GROUP_1 = 1;
    public static final int GROUP_2 = 2;
    public static final int GROUP_3 = 3;
    public static final int GROUP_4 = 4;
    public static final int GROUP_5 = 5;
    public static final int GROUP_6 = 6;
    /**
     * Minimum firmware version that isVersionSupported passes to StringUtil.isVersionAtLeast.
     */
    public static final String MIN_SUPPORTED_VERSION = "2.5.0";

    /**
     * 两种设备类型是否属于同一组
     *
     * @param oldType
     * @param newType
     * @return
     */
    public static boolean isSameGroup(int oldType, int newType) {
        boolean isSame = false;
        // Both types go through getGroupCode, not the sort rank of getDeviceGroup. For example,
        // types 0 and 38 both give code 0 and count as the same group, while types 2 and 3 give 1
        // and 2 and do not. Any unlisted type falls to code 0, so it matches 0, 1 and 38.
        int groupCode1 = DeviceGroupUtil.getGroupCode(oldType);
        int groupCode2 = DeviceGroupUtil.getGroupCode(newType);
        isSame = groupCode1 == groupCode2;
        return isSame;
    }

    /**
     * 按分组（0~17）排序设备
     *
     * @param devices
     */
    public static List<Device> sortDevicesByGroup(List<Device> devices) {
        List<Device> grouped = new ArrayList<>();
        // Buckets keyed by sort rank; each bucket keeps the input order of its devices because it
        // only appends.
        Map<Integer, List<Device>> groupedMap = new HashMap<>();
        for (Device device : devices) {
            int group = DeviceGroupUtil.getDeviceGroup(device);
            List<Device> groupDeviceList = groupedMap.get(group);
            // A bucket is created on the first device of its rank, so a bucket in the map is never
            // empty.
            if (groupDeviceList == null) {
                groupDeviceList = new ArrayList<>();
            }
            groupDeviceList.add(device);
            groupedMap.put(group, groupDeviceList);
        }

        // getDeviceGroup only returns values from 0 to 17, so this loop places every input device.
        // For example, types [2, 1, 19] get ranks 7, 0 and 4, and come out as 1, 19, 2.
        for (int i = 0; i <= 17; i++) {
            boolean b = groupedMap.containsKey(i);
            if (b) {
                List<Device> groupDeviceList = groupedMap.get(i);
                if (CollectionUtils.isNotEmpty(groupDeviceList)) {
                    grouped.addAll(groupDeviceList);
                }
            }
        }

        return grouped;
    }

    /**
     * 设备排序，同sortDevicesByGroup
     *
     * @param devices 需要排序的设备
     */
    public static List<Device> sortDevices(List<Device> devices) {
        // Same result as sortDevicesByGroup; it only delegates.
        return sortDevicesByGroup(devices);
    }

    /**
     * 创建设备列表，组和组之间有分割线
     *
     * @param devices     设备列表，已排序
     * @param roomItemMap 对应Map<RoomId, RoomItem>
     * @param floorItem   作为null房间设备的受理房间，有可能为null
     * @return
     */
    public static List<DeviceItem> buildItemsWithGroupDividers(List<Device> devices
            , Map<String, RoomItem> roomItemMap, RoomItem floorItem) {
        List<DeviceItem> items = new ArrayList<>();
        DeviceItem deviceItem;
        int size = devices.size();
        for (int i = 0; i < size; i++) {
            Device device = devices.get(i);
            deviceItem = new DeviceItem();
            deviceItem.setDevice(device);
            String roomId = device.getRoomId();
            RoomItem roomItem = null;
            // A device whose room id is not a key falls back to floorItem. When floorItem is null
            // too, the item gets no room, floor or multi-floor data.
            if (roomItemMap.containsKey(roomId)) {
                roomItem = roomItemMap.get(roomId);
            } else if (floorItem != null) {
                roomItem = floorItem;
            }
            if (roomItem != null) {
                deviceItem.setMultiFloors(roomItem.isMultiFloors());
                Room room = roomItem.getRoom();
                if (room != null) {
                    deviceItem.setRoomName(room.getRoomName());
                }
                deviceItem.setFloorName(roomItem.getFloorName());
            }
            // Item type 0 is a device row; 1 and 2 are the line and blank rows that the adapter
            // uses as view types.
            deviceItem.setItemType(0);
            items.add(deviceItem);

            //设备间分割
            if (i < size - 1) {
                Device nextDevice = devices.get(i + 1);
                // A null next device adds no separator row.
                if (nextDevice != null) {
                    // For example, types [1, 0, 2] give group codes 0, 0 and 1, which yields:
                    // device, line (1), device, blank (2), device.
                    if (isSameGroup(device.getDeviceType(), nextDevice.getDeviceType())) {//同一组
                        deviceItem = new DeviceItem();
                        deviceItem.setItemType(1);
                        items.add(deviceItem);
                    } else {//不同组，加空白
                        deviceItem = new DeviceItem();
                        deviceItem.setItemType(2);
                        items.add(deviceItem);
                    }
                }
            }
        }
        return items;
    }

    /**
     * 创建设备列表，没有分割线
     *
     * @param devices     设备列表，已排序
     * @param roomItemMap 对应Map<RoomId, RoomItem>
     * @param floorItem   作为null房间设备的受理房间，有可能为null
     * @return
     */
    public static List<DeviceItem> buildItems(List<Device> devices
            , Map<String, RoomItem> roomItemMap, RoomItem floorItem) {
        // Same room lookup as the divider version, but one item per device, so the output size
        // equals the input size.
        List<DeviceItem> items = new ArrayList<>();
        DeviceItem deviceItem;
        int size = devices.size();
        for (int i = 0; i < size; i++) {
            Device device = devices.get(i);
            deviceItem = new DeviceItem();
            deviceItem.setDevice(device);
            String roomId = device.getRoomId();
            RoomItem roomItem = null;
            if (roomItemMap.containsKey(roomId)) {
                roomItem = roomItemMap.get(roomId);
            } else if (floorItem != null) {
                roomItem = floorItem;
            }
            if (roomItem != null) {
                deviceItem.setMultiFloors(roomItem.isMultiFloors());
                Room room = roomItem.getRoom();
                if (room != null) {
                    deviceItem.setRoomName(room.getRoomName());
                }
                deviceItem.setFloorName(roomItem.getFloorName());
            }
            deviceItem.setItemType(0);
            items.add(deviceItem);
        }
        return items;
    }

    /**
     * 创建设备列表，房间和房间之间有分割线
     *
     * @param devices     设备列表，已排序
     * @param roomItemMap 对应Map<RoomId, RoomItem>
     * @param floorItem   作为null房间设备的受理房间，有可能为null
     * @return
     */
    public static List<DeviceItem> buildItemsWithRoomDividers(List<Device> devices
            , Map<String, RoomItem> roomItemMap, RoomItem floorItem) {
        List<DeviceItem> items = new ArrayList<>();
        DeviceItem deviceItem;
        int size = devices.size();
        for (int i = 0; i < size; i++) {
            Device device = devices.get(i);
            deviceItem = new DeviceItem();
            deviceItem.setDevice(device);
            String roomId = device.getRoomId();
            RoomItem roomItem = null;
            if (roomItemMap.containsKey(roomId)) {
                roomItem = roomItemMap.get(roomId);
            } else if (floorItem != null) {
                roomItem = floorItem;
            }
            if (roomItem != null) {
                deviceItem.setMultiFloors(roomItem.isMultiFloors());
                Room room = roomItem.getRoom();
                if (room != null) {
                    deviceItem.setRoomName(room.getRoomName());
                }
                deviceItem.setFloorName(roomItem.getFloorName());
            }
            deviceItem.setItemType(0);
            items.add(deviceItem);

            //设备间分割
            if (i < size - 1) {
                Device nextDevice = devices.get(i + 1);
                // Rooms are compared by id, so the input must already be ordered by room for the
                // blanks to split rooms. For example, room ids [a, a, b] give: device, line,
                // device, blank, device. A null next device falls into the blank branch here.
                if (nextDevice != null && StringUtil.isEqual(device.getRoomId(), nextDevice.getRoomId())) {//同一房间
                    deviceItem = new DeviceItem();
                    deviceItem.setItemType(1);
                    items.add(deviceItem);
                } else {//不同房间，加空白
                    deviceItem = new DeviceItem();
                    deviceItem.setItemType(2);
                    items.add(deviceItem);
                }
            }
        }
        return items;
    }

    /**
     * 获取设备的分组
     *
     * @return
     */
    public static int getDeviceGroup(Device device) {
        // Returns a sort rank from 0 to 17, where lower ranks come first. Type 5 ranks 11 or 12
        // depending on DeviceUtils.isSpecialDevice. Type 36 ranks 14 or 13 depending on the flag
        // check. Two sets of types rank 10 when their model passes isSpecialUid, otherwise 8 or 9.
        // Unlisted types share rank 0 with type 1, and type 81 shares rank 14 with a flagged type
        // 36.
        int deviceType = device.getDeviceType();
        int group;
        switch (deviceType) {
            case -2:
                group = 2;
                break;
            case 19:
                group = 4;
                break;
            case 29:
                group = 6;
                break;
            case 81:
                group = 14;
                break;
            case 0:
                group = 1;
                break;
            case 1:
                group = 0;
                break;
            case 2:
                group = 7;
                break;
            case 5:
                group = DeviceUtils.isSpecialDevice(device) ? 11 : 12;
                break;
            case 9:
            case 10:
                group = 17;
                break;
            case 36:
                group = DeviceTypeHelper.isFlaggedDevice(device) ? 14 : 13;
                break;
            case 38:
                group = 3;
                break;
            case 43:
                group = 5;
                break;
            case 108:
                group = 15;
                break;
            case 112:
                group = 16;
                break;
            case 4:
            case 34:
            case 35:
            case 109:
            case 110:
            case 111:
                group = DeviceTypeHelper.isSpecialUid(device.getModel()) ? 10 : 8;
                break;
            case 3:
            case 8:
            case 37:
            case 39:
            case 42:
            case 105:
                group = DeviceTypeHelper.isSpecialUid(device.getModel()) ? 10 : 9;
                break;
            default:
                group = 0;
                break;
        }
        return group;
    }

    /**
     * 固件是否支持
     *
     * @return
     */
    public static boolean isVersionSupported(String uid) {
        // An empty version from parseVersion, for example when there is no gateway or no
        // underscore in its version, makes the result false.
        String version = getGatewayVersion(uid);
        boolean isSupported = false;
        if (!TextUtils.isEmpty(version)) {
            isSupported = StringUtil.isVersionAtLeast(version, DeviceGroupUtil.MIN_SUPPORTED_VERSION);
            if (isSupported) {
                //检查本系统语言是否是中文
                if (!DeviceUtils3.isZhLocale() && !DeviceUtils3.isChineseLocale()) {
                    isSupported = false;
                }
            }
        } else {
            return false;
        }
        return isSupported;
    }

    public static String getGatewayVersion(String uid) {
        Gateway gateway = GatewayDao.getInstance().getGateway(uid);
        return parseVersion(gateway);
    }

    /**
     * @param gateway
     * @return 解析后的版本号
     */
    public static String parseVersion(Gateway gateway) {
        // Returns the second underscore-separated piece of the software version: "abc_1.2.3_x"
        // gives "1.2.3". Java's split drops trailing empty pieces, so "abc_" gives one piece and
        // the result stays "".
        String version = "";
        if (gateway != null) {
            String softwareVersion = gateway.getSoftwareVersion();
            if (!TextUtils.isEmpty(softwareVersion) && softwareVersion.contains("_")) {
                String[] versions = softwareVersion.split("_");
                if (versions.length > 1) {
                    version = versions[1];
                }
            }
        }
        return version;
    }

    /**
     * 获取该家庭下的设备，排除与指定设备同一网关的设备
     *
     * @param familyId
     * @return
     */
    public static List<Device> getRelatedDevices(Device device, String familyId) {

        // When device is null or the query yields nothing, the list is returned unfiltered.
        List<Device> devices = DeviceDao.getInstance().queryDevicesByUserNameAndType(familyId);
        if (device != null && CollectionUtils.isNotEmpty(devices)) {
            int size = devices.size();
            List<Device> toRemove = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                Device tmp = devices.get(i);
                // A device that matches both conditions is added to toRemove twice. removeAll
                // still removes it correctly.
                if (tmp.getUid().equals(device.getUid())) {//同一网关
                    toRemove.add(tmp);
                }
                if (!LowSystemVersionUtil.isSupportedVersion(tmp)) {
                    toRemove.add(tmp);
                }
            }
            // Filters the DAO's list in place and returns that same list object.
            devices.removeAll(toRemove);
        }
        return devices;
    }

    /**
     * 获取设备类型所在的组
     */
    public static int getGroupCode(int deviceType) {
        // Coarse group from 0 to 6, used only to choose divider rows. Some types that have their
        // own sort rank, such as 19, 81 and -2, are not listed and fall to 0.
        int groupCode;
        switch (deviceType) {
            case 0:
            case 1:
            case 38:
                groupCode = 0;
                break;
            case 2:
            case 29:
            case 43:
                groupCode = 1;
                break;
            case 3:
            case 4:
            case 8:
            case 34:
            case 35:
            case 37:
            case 39:
            case 42:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 105:
            case 109:
            case 110:
            case 111:
            case 126:
            case 127:
                groupCode = 2;
                break;
            case 5:
            case 36:
                groupCode = 3;
                break;
            case 108:
                groupCode = 4;
                break;
            case 112:
                groupCode = 5;
                break;
            case 9:
            case 10:
                groupCode = 6;
                break;
            default:
                groupCode = 0;
                break;
        }
        return groupCode;
    }
}
