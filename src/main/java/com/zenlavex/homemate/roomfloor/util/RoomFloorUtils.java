/*
 * Static helpers that read rooms, floors and devices through the RoomDao, FloorDao, DeviceDao and
 * DeviceGroupDao singletons and turn them into display text, icons and ordered device lists. Room
 * labels come from getRoomName and getFloorAndRoomName, which prefix a floor name only when more
 * than one floor is found; getRoomDisplayNames caches those labels per room id for getDisplayName.
 * getDevicesByRooms strips ignored room ids and then calls getRoomDevices for each room, which
 * queries, filters through filterDevices, optionally adds groups and sorts. sortDevicesByRoom
 * reorders an existing list by floor and room using FloorComparator and RoomComparator.
 * removeIgnoredIds and filterDevices remove entries from the lists passed to them instead of
 * copying them.
 */
package com.zenlavex.homemate.roomfloor.util;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.group.GroupDevices;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.widget.picker.FloorPickerItem;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceSorter;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.RoomUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 楼层房间工具
 */
public class RoomFloorUtils {

    /**
     * Marker room id carried by the synthetic picker entry from createAddRoomItem; isAddRoomId
     * tests against it, so both must keep using this same constant.
     */
    private static final String ADD_ROOM_ID = "is_add_room";

    /**
     * 当前家庭是否有多个楼层
     *
     * @param familyId
     * @return
     */
    public static boolean hasMultipleFloors(String familyId) {
        // A family with zero or one floor returns false; only a count of two or more is true.
        return FloorDao.getInstance().getFloorCount(familyId) > 1;
    }

    /**
     * 是否新增房间
     *
     * @param roomId
     * @return
     */
    public static boolean isAddRoomId(String roomId) {
        // Only an exact match with ADD_ROOM_ID is true; null or empty ids return false before the
        // comparison.
        return !StringUtil.isEmpty(roomId) && ADD_ROOM_ID.equals(roomId);
    }

    /**
     * 默认房间信息
     *
     * @return
     */
    public static Room getRoomById(String roomId) {
        // The argument goes straight to RoomDao.findDefaultRoom; getRoomIdById passes a family id
        // here.
        return RoomDao.getInstance().findDefaultRoom(roomId);
    }

    /**
     * 默认楼层信息
     *
     * @return
     */
    public static Floor getFloorById(String floorId) {
        // The argument goes straight to FloorDao.getDefaultFloor without any lookup of its own.
        return FloorDao.getInstance().getDefaultFloor(floorId);
    }

    /**
     * 默认房间Id
     *
     * @param familyId
     * @return
     */
    public static String getRoomIdById(String familyId) {
        // Returns null when findDefaultRoom finds nothing, so callers must handle a missing
        // default room.
        Room room = getRoomById(familyId);
        if (room != null) {
            return room.getRoomId();
        } else {
            return null;
        }
    }

    /**
     * 创建新增房间条目
     *
     * @return
     */
    public static FloorPickerItem createAddRoomItem() {
        // The item's room id is ADD_ROOM_ID so that isAddRoomId can recognise the entry when it is
        // picked; setAddItem(true) marks it separately for the picker.
        FloorPickerItem item = new FloorPickerItem();
        item.setRoomId(RoomFloorUtils.ADD_ROOM_ID);
        item.setRoomName(ViHomeApplication.getContext().getString(R.string.floor_add_room));
        item.setAddItem(true);
        return item;
    }

    /**
     * 是否包含楼层
     *
     * @param floors
     * @param floorId
     * @return
     */
    public static boolean containsFloor(List<Floor> floors, String floorId) {
        // A null or empty list, null floors and floors with an empty id never match; the id must
        // be equal exactly, so a null floorId always returns false.
        if (floors != null && !floors.isEmpty()) {
            for (Floor floor : floors) {
                if (floor != null) {
                    String floorId2 = floor.getFloorId();
                    if (!StringUtil.isEmpty(floorId2)) {
                        if (floorId2.equals(floorId)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取楼层名（已本地化）
     *
     * @param floor 楼层数
     * @return
     */
    public static String getFloorName(int floor) {
        // The localized number is inserted into the floor_floor_name_pattern format string, so
        // floor 3 becomes that pattern filled with toChineseNumber(3).
        String chineseNumber = toChineseNumber(floor);
        return String.format(
                ViHomeProApp.getSharedContext().getString(R.string.floor_floor_name_pattern),
                chineseNumber);
    }

    /**
     * 本地化数字显示
     *
     * @param floor
     * @return
     */
    public static String toChineseNumber(int floor) {
        Context context = ViHomeProApp.getSharedContext();
        // Digit strings for 0 to 9 come from resources and are indexed by the digit value; floor
        // must be non-negative, since a negative remainder cannot index this array.
        String[] num = {
                context.getResources().getString(R.string.zero),
                context.getResources().getString(R.string.one),
                context.getResources().getString(R.string.two),
                context.getResources().getString(R.string.three),
                context.getResources().getString(R.string.four),
                context.getResources().getString(R.string.five),
                context.getResources().getString(R.string.six),
                context.getResources().getString(R.string.seven),
                context.getResources().getString(R.string.eight),
                context.getResources().getString(R.string.nine)
        };
        // When DeviceUtils3.isDeLocale() is true every nonzero digit gets a trailing dot; zero
        // stays bare, so the zero comparisons below still match.
        if (DeviceUtils3.isDeLocale()) {
            num = new String[]{
                    context.getResources().getString(R.string.zero),
                    context.getResources().getString(R.string.one) + ".",
                    context.getResources().getString(R.string.two) + ".",
                    context.getResources().getString(R.string.three) + ".",
                    context.getResources().getString(R.string.four) + ".",
                    context.getResources().getString(R.string.five) + ".",
                    context.getResources().getString(R.string.six) + ".",
                    context.getResources().getString(R.string.seven) + ".",
                    context.getResources().getString(R.string.eight) + ".",
                    context.getResources().getString(R.string.nine) + "."
            };
        }
        // The unit for digit position i is unit[i - 1], so at most six digits are supported;
        // position 1 is tens and position 5 is hundred-thousands.
        String[] unit = {"十", "百", "千", "万", "十万"};

        // Digits are taken from the least significant upward, so chnStr[0] holds the ones digit
        // and chnStr[n - 1] the leading digit.
        int n = String.valueOf(floor).length();
        String[] chnStr = new String[n];
        for (int i = 0; i < chnStr.length; i++) {
            int ch = floor % 10;
            floor = floor / 10;
            chnStr[i] = "";
            chnStr[i] = chnStr[i] + num[ch];
            // Zero digits get no unit, and the ones digit (i == 0) never has one.
            if (ch != 0 && i > 0) {
                /**
                 * 最高位为1且位于十位或十万位时，只写单位
                 * 其他时候只需要把单位放到对应位置即可
                 */
                if (ch == 1 && ((i == n - 1 && i == 1) || i == n - 1 && i == 5)) {
                    chnStr[i] = "" + unit[i - 1];
                } else {
                    chnStr[i] = chnStr[i] + unit[i - 1];
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        boolean flag = false;
        // Reads from the leading digit down; a zero only sets flag, and a single zero text is
        // written before the next nonzero digit, so runs of zeros collapse and trailing zeros
        // vanish. For 105 this gives one+百, then zero, then five. Floor 0 gives an empty string.
        for (int i = chnStr.length - 1; i >= 0; i--) {
            if (chnStr[i].equals(context.getResources().getString(R.string.zero))) {
                flag = true;
            } else {
                if (flag) {
                    sb.append(context.getResources().getString(R.string.zero));
                    flag = false;
                }
                sb.append(chnStr[i]);
            }

        }
        return sb.toString();
    }

    /**
     * 获取房间里的设备数
     *
     * @param familyId
     * @param roomId
     * @return
     */
    public static int getDeviceCount(String familyId, String roomId) {
        // If RoomUtils.isDeviceInRoom(roomId, familyId) holds, the count covers the quoted ids
        // from RoomUtils.getRoomIdsQuoted for the family; otherwise the single id is wrapped in
        // quotes, e.g. r1 becomes 'r1'. countDevicesInRoom receives this pre-quoted text.
        if (RoomUtils.isDeviceInRoom(roomId, familyId)) {
            roomId = RoomUtils.getRoomIdsQuoted(familyId);
        } else {
            roomId = "'" + roomId + "'";
        }

        int count = DeviceDao.getInstance().countDevicesInRoom(familyId, roomId);
        return count;
    }

    /**
     * 获取房间名实体
     *
     * @param familyId
     * @param roomId
     * @param defaultRoomName
     * @return
     */
    public static String getRoomName(String familyId, String roomId, String defaultRoomName) {
        // The given name is replaced only when roomId equals the family's default room id; then
        // the default room's stored name is returned.
        Room defaultRoom = RoomDao.getInstance().findDefaultRoom(familyId);
        return !StringUtil.isEmpty(roomId) && defaultRoom != null && roomId.equals(defaultRoom.getRoomId()) ? defaultRoom.getRoomName() : defaultRoomName;
    }

    /**
     * Name of the room, or the localized default room name when the room is not found.
     */
    public static String getRoomName(String roomId, String familyId) {
        // An empty id or an unknown room falls back to the floor_default_room string; the result
        // still passes through the three-argument overload, which may swap in the default room's
        // name.
        Room room = StringUtil.isEmpty(roomId) ? null : RoomDao.getInstance().findRoomById(roomId);
        String defaultRoomName = room != null ? room.getRoomName()
                : ViHomeApplication.getAppContext().getResources().getString(R.string.floor_default_room);
        return getRoomName(familyId, roomId, defaultRoomName);
    }

    /**
     * 获取房间名实体
     *
     * @param familyId
     * @param roomId
     * @return
     */
    public static String getFloorAndRoomName(String familyId, String roomId) {
        // Starts as the localized default room label, which is returned unchanged if no branch
        // below finds a better name.
        String defaultRoom = ViHomeApplication.getAppContext().getResources().getString(R.string.floor_default_room);
        // This branch names the default room and floor looked up from roomId; the floor name is
        // prefixed only when getFloorsByFamilyOrId returns more than one floor and the default
        // floor exists, otherwise an error is logged and the room name alone is kept.
        if (RoomUtils.isDeviceInRoom(familyId, roomId)) {
            Room defaultRoom1 = getRoomById(roomId);
            Floor defaultFloor = getFloorById(roomId);
            if (defaultRoom1 != null) {
                defaultRoom = defaultRoom1.getRoomName();
            } else {
                Logger2.getLongLogger().error("getFloorNameAndRoomName() defaultRoom is null ~");
            }

            if (defaultFloor == null) {
                Logger2.getLongLogger().error("getFloorNameAndRoomName()  defaultFloor is null ~");
            }
            List<Floor> floors = FloorDao.getInstance().getFloorsByFamilyOrId(roomId);
            if (floors != null && floors.size() > 1 && defaultFloor != null) {
                defaultRoom = defaultFloor.getFloorName() + " " + defaultRoom;
            } else {
                Logger2.getLongLogger().error("getFloorNameAndRoomName()  room init is error ~");
            }

        } else {
            // names must hold exactly two entries, floor name then room name; any other shape
            // leaves the default label. names[1] is the fallback handed to the three-argument
            // getRoomName.
            String[] names = RoomDao.getInstance().getFloorAndRoomNames(familyId, roomId);
            if (names != null && names.length == 2) {
                String floorName = names[0];
                String roomName = getRoomName(roomId, familyId, names[1]);
                Logger2.getLongLogger().debug((Object) ("getFloorNameAndRoomName()->floorName:" + floorName + ",roomName:" + roomName));
                List<Floor> floors = FloorDao.getInstance().getFloorsByFamilyOrId(roomId);
                // With several floors, a floor and room give "1F Kitchen", a floor with no room
                // name gives the floor plus the default label, and no floor name gives the room
                // name alone. With one floor only the room name is used when present.
                if (floors != null && floors.size() > 1) {
                    if (!StringUtil.isEmpty(floorName)) {
                        if (!StringUtil.isEmpty(roomName)) {
                            defaultRoom = floorName + " " + roomName;
                        } else {
                            defaultRoom = floorName + " " + defaultRoom;
                        }

                    } else if (!StringUtil.isEmpty(roomName)) {
                        defaultRoom = roomName;
                    }
                } else if (!StringUtil.isEmpty(roomName)) {
                    defaultRoom = roomName;
                }

            }
        }

        return defaultRoom;
    }

    /**
     * 该方法用来推断房间信息（名称、楼层、类型）是否有改变。
     *
     * @return true 改变
     */
    public static boolean isRoomChanged(Room item) {
        if (item == null) {
            return false;
        } else {
            // Compares against the stored copy of the same room id; a null item or a room not
            // found in the DAO counts as unchanged. The stored name and floor id are dereferenced,
            // so they must not be null.
            Room room = RoomDao.getInstance().findRoomById(item.getRoomId());
            if (room != null) {
                if (!room.getRoomName().equals(item.getRoomName())
                        || !room.getFloorId().equals(item.getFloorId())
                        || room.getRoomType() != item.getRoomType()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 判断房间名或图片地址（imgUrl）是否有改变
     *
     * @param item
     * @return
     */
    public static boolean isRoomImageChanged(Room item) {
        if (item == null) {
            return false;
        } else {
            // Same lookup as isRoomChanged. imgUrl changes count in both directions: stored null
            // with a new value is a change, a stored value with a different or null value is a
            // change, and both null is not.
            Room room = RoomDao.getInstance().findRoomById(item.getRoomId());
            if (room != null) {
                if (!room.getRoomName().equals(item.getRoomName())
                        || (room.getImgUrl() != null && !room.getImgUrl().equals(item.getImgUrl()))
                        || (room.getImgUrl() == null && item.getImgUrl() != null)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 根据设备所在的房间进行排序
     *
     * @param devices
     * @param cache
     * @return
     */
    public static List<Device> sortDevicesByRoom(List<Device> devices, boolean... cache) {
        // A null or empty list is returned as passed, not copied.
        if (CollectionUtils.isNotEmpty(devices)) {
            List<Device> sortedDevices = new ArrayList<Device>();
            RoomDao roomDao = RoomDao.getInstance();
            FloorDao floorDao = FloorDao.getInstance();
            List<Room> roomList = new ArrayList<Room>();
            List<String> roomIdList = new ArrayList<String>();
            List<Floor> floorList = new ArrayList<Floor>();
            List<String> floorIdList = new ArrayList<String>();
            List<Device> remainDevices = new ArrayList<Device>();
            // roomDevices groups devices per room id, floorRoomList groups the distinct rooms per
            // floor id, and roomIdList and floorIdList only prevent duplicates in them.
            HashMap<String, List<Device>> roomDevices = new HashMap<String, List<Device>>();
            HashMap<String, List<Room>> floorRoomList = new HashMap<String, List<Room>>();
            for (Device device : devices) {
                if (device != null) {
                    String roomId = device.getRoomId();
                    // The current family is read for each device, and devices matching
                    // RoomUtils.isDeviceInRoom are grouped under the family's default room id from
                    // getRoomIdById.
                    String familyId = FamilyManager.getCurrentFamilyId();
                    if (RoomUtils.isDeviceInRoom(roomId, familyId)) {
                        roomId = getRoomIdById(familyId);
                    }

                    Room room = roomDao.findRoomById(roomId);
                    if (room != null) {
                        List<Device> devicesInRoom = roomDevices.get(roomId);
                        if (devicesInRoom == null) {
                            devicesInRoom = new ArrayList<Device>();
                            roomDevices.put(roomId, devicesInRoom);
                        }

                        // The device is grouped before its floor is checked; if the floor is
                        // missing it also goes to remainDevices, but its room never reaches
                        // floorRoomList, so it is output only once.
                        devicesInRoom.add(device);
                        Floor floor = floorDao.getFloorById(room.getFloorId());
                        if (floor != null) {
                            String newFloorId = floor.getFloorId();
                            // Only the first Floor object seen for each floor id is kept for
                            // sorting.
                            if (!floorIdList.contains(newFloorId)) {
                                floorIdList.add(newFloorId);
                                floorList.add(floor);
                            }

                            if (!roomIdList.contains(roomId)) {
                                roomIdList.add(roomId);
                                List<Room> rooms = floorRoomList.get(newFloorId);
                                if (rooms == null) {
                                    rooms = new ArrayList<Room>();
                                    floorRoomList.put(newFloorId, rooms);
                                }
                                rooms.add(room);
                            }
                        } else {
                            remainDevices.add(device);
                        }
                    } else {
                        remainDevices.add(device);
                    }
                }
            }


            // Output order: devices without a stored room or floor come first. Then come floors by
            // FloorComparator and rooms by RoomComparator, with the devices in each room ordered
            // by DeviceSorter.
            if (!remainDevices.isEmpty()) {
                List<Device> sortedRemainDevices = DeviceSorter.sortDevices(remainDevices);
                sortedDevices.addAll(sortedRemainDevices);
            }

            // Floors are sorted first, then each floor's rooms, and the rooms are concatenated in
            // that order; floors with sequence 2 and 1 put every room of the sequence-1 floor
            // ahead of any room on the other.
            Collections.sort(floorList, new FloorComparator());
            for (Floor floor : floorList) {
                List<Room> rooms = floorRoomList.get(floor.getFloorId());
                if (!CollectionUtils.isEmpty(rooms)) {
                    Collections.sort(rooms, new RoomComparator());
                    roomList.addAll(rooms);
                }
            }
            // Each room's devices are sorted separately, so DeviceSorter never reorders devices
            // across rooms.
            for (Room room : roomList) {
                List<Device> devicesInRoom = roomDevices.get(room.getRoomId());
                if (!CollectionUtils.isEmpty(devicesInRoom)) {
                    List<Device> sortedRemainDevices = DeviceSorter.sortDevices(devicesInRoom);
                    sortedDevices.addAll(sortedRemainDevices);
                }
            }
            return sortedDevices;
        } else {
            return devices;
        }

    }

    /**
     * 获取房间楼层名（房间Id,房间楼层名）
     *
     * @param devices
     * @return
     */
    public static Map<String, String> getRoomDisplayNames(List<Device> devices) {
        // One label per distinct room id; the first device seen for an id decides it, and null
        // devices are skipped.
        Map<String, String> roomNames = new HashMap<String, String>();
        if (devices != null && !devices.isEmpty()) {
            for (Device device : devices) {
                if (device != null && !roomNames.containsKey(device.getRoomId())) {
                    String roomName = getFloorAndRoomName(device.getRoomId(),
                            FamilyManager.getCurrentFamilyId());
                    roomNames.put(device.getRoomId(), roomName);
                }
            }
        }
        return roomNames;
    }

    /**
     * 设备名显示
     *
     * @param defalutName
     * @param roomId
     * @param roomNames
     * @return
     */
    public static String getDisplayName(String defalutName, String roomId,
                                        Map<String, String> roomNames) {
        // A key present in roomNames wins even if it maps to null; roomNames itself must be
        // non-null.
        String displayName = defalutName;
        if (roomNames.containsKey(roomId)) {
            displayName = roomNames.get(roomId);
        }
        return displayName;
    }

    /**
     * 获取房间下的设备(可以根据参数类别过滤)。
     *
     * @param familyId
     * @param roomIds
     * @param uid
     * @param ignoreList
     * @param ignoreType
     * @param ignoreUpdate
     * @param ignoreSubDevices
     * @param containsGroupMembers
     * @param cache
     * @return
     */
    public static List<Device> getDevicesByRooms(String familyId, List<String> roomIds, String uid, ArrayList<String> ignoreList,
                                                 List<Integer> ignoreType, boolean ignoreUpdate, boolean ignoreSubDevices,
                                                 boolean containsGroupMembers, boolean cache) {
        // Null or empty roomIds return null, not an empty list; otherwise an empty list means no
        // room produced devices.
        List<Device> devices = null;
        if (roomIds != null && roomIds.size() > 0) {
            // removeIgnoredIds edits roomIds in place, so the caller's list loses the ignored ids
            // too.
            List<String> rooms = removeIgnoredIds(roomIds, ignoreList);
            devices = new ArrayList<Device>();
            for (String roomId : rooms) {
                if (!StringUtil.isEmpty(roomId)) {
                    // Each room is queried, filtered and sorted on its own, so the result keeps
                    // room order with each room's devices sorted inside it.
                    List<Device> list = getRoomDevices(familyId, roomId, uid,
                            ignoreType, ignoreUpdate, ignoreSubDevices, containsGroupMembers, cache);
                    if (list != null && list.size() > 0) {
                        devices.addAll(list);
                    }
                }
            }
        }

        return devices;
    }

    /**
     * 从房间Id数组中去除需要移除的
     *
     * @param roomIds
     * @param ignores
     * @return
     */
    public static List<String> removeIgnoredIds(List<String> roomIds, ArrayList<String> ignores) {
        if (roomIds != null && roomIds.size() > 0) {
            // roomIds must be modifiable. After a removal the index steps back so the shifted
            // element is checked; e.g. [a, b, a] with ignores [a] becomes [b].
            for (int i = 0; i < roomIds.size(); i++) {
                String roomId = roomIds.get(i);
                if (ignores != null && !StringUtil.isEmpty(roomId) && ignores.contains(roomId)) {
                    roomIds.remove(roomId);
                    i--;
                }
            }
        }

        return roomIds;
    }

    /**
     * 获取房间下所有设备
     *
     * @param familyId
     * @param roomId
     * @param uid
     * @param ignoreType
     * @param ignoreUpdate
     * @param ignoreSubDevices 是否过滤子设备
     * @param containsGroupMembers
     * @param cache            是否加入设备组
     * @return
     */
    public static List<Device> getRoomDevices(String familyId, String roomId, String uid,
                                              List<Integer> ignoreType, boolean ignoreUpdate, boolean ignoreSubDevices,
                                              boolean containsGroupMembers, boolean cache) {
        DeviceDao deviceDao = DeviceDao.getInstance();
        List<Device> devices;
        // The query orders by create time, but DeviceSorter re-sorts the final list, including any
        // added groups.
        String orderBy = DeviceUtils.getOrderByCreateTimeClause();
        devices = filterDevices(deviceDao.queryDevicesWithFilter(familyId, roomId, uid, orderBy, true),
                ignoreType, ignoreUpdate, ignoreSubDevices);
        // When cache is true, the room's device groups are converted by
        // GroupDevices.groupsToDevices and appended after filtering, so filterDevices never
        // removes them.
        if (cache) {
            devices.addAll(GroupDevices.groupsToDevices(DeviceGroupDao.getInstance().getGroupsByRoom(familyId, roomId,
                    4, containsGroupMembers)));
        }
        devices = DeviceSorter.sortDevices(devices);
        return devices;
    }

    /**
     * 过滤设备
     *
     * @param devices
     * @param ignoredType
     * @param ignoreUpdate
     * @param ignoreSubDevices
     * @return
     */
    public static List<Device> filterDevices(List<Device> devices,
                                             List<Integer> ignoredType, boolean ignoreUpdate, boolean ignoreSubDevices) {
        if (devices != null && devices.size() > 0) {
            // Removal happens in place, with the index stepped back after each removal. A device
            // is dropped if its type is in ignoredType, if DeviceTypeHelper.isDeviceSupportedFor
            // rejects it for ignoreUpdate, or, when ignoreSubDevices is set, if isSubDevice93 is
            // true.
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                if ((device != null && ignoredType != null && ignoredType.contains(device.getDeviceType()))
                        || !DeviceTypeHelper.isDeviceSupportedFor(device, ignoreUpdate)
                        || (ignoreSubDevices && DeviceTypeHelper.getInstance().isSubDevice93(device))) {
                    devices.remove(device);
                    i--;
                }
            }
        }

        return devices;
    }

    /**
     * 根据房间类型显示对应房间图标
     *
     * @param roomType
     * @param isSelected
     * @return
     */
    public static int getRoomIcon(int roomType, boolean isSelected) {
        // Any roomType without a case, such as 15, leaves 0, which is not a valid drawable
        // resource id.
        int resourceId = 0;
        switch (roomType) {
            // Each known type has a checked and a normal drawable, and isSelected chooses the
            // checked one.
            case 0:
                resourceId = isSelected ? R.drawable.icon_living_room_checked :
                        R.drawable.icon_living_room_normal;
                break;
            case 3:
                resourceId = isSelected ? R.drawable.icon_dining_checked :
                        R.drawable.icon_dining_normal;
                break;
            case 1:
                resourceId = isSelected ? R.drawable.icon_the_master_bedroom_checked :
                        R.drawable.icon_the_master_bedroom_normal;
                break;
            case 2:
                resourceId = isSelected ? R.drawable.icon_bedroom_checked :
                        R.drawable.icon_bedroom_normal;
                break;
            case 4:
                resourceId = isSelected ? R.drawable.icon_kitchen_checked :
                        R.drawable.icon_kitchen_normal;
                break;
            case 5:
                resourceId = isSelected ? R.drawable.icon_toilet_checked :
                        R.drawable.icon_toilet_normal;
                break;
            case 6:
                resourceId = isSelected ? R.drawable.icon_reading_room_checked :
                        R.drawable.icon_reading_room_normal;
                break;
            case 7:
                resourceId = isSelected ? R.drawable.icon_children_checked :
                        R.drawable.icon_children_normal;
                break;
            case 8:
                resourceId = isSelected ? R.drawable.icon_balcony_checked :
                        R.drawable.icon_balcony_normal;
                break;
            case 9:
                resourceId = isSelected ? R.drawable.icon_corridor_checked :
                        R.drawable.icon_corridor_normal;
                break;
            case 10:
                resourceId = isSelected ? R.drawable.icon_garden_checked :
                        R.drawable.icon_garden_normal;
                break;
            case 11:
                resourceId = isSelected ? R.drawable.icon_cloakroom_checked :
                        R.drawable.icon_cloakroom_normal;
                break;
            case 12:
                resourceId = isSelected ? R.drawable.icon_washing_room_checked :
                        R.drawable.icon_washing_room_normal;
                break;
            case 13:
                resourceId = isSelected ? R.drawable.icon_garage_checked :
                        R.drawable.icon_garage_normal;
                break;
            case 14:
                resourceId = isSelected ? R.drawable.icon_other_checked :
                        R.drawable.icon_other_normal;
                break;
            //所有房间
            case 10000:
                resourceId = isSelected ? R.drawable.icon_all_room_checked :
                        R.drawable.icon_all_room_normal;
                break;

        }

        return resourceId;
    }
}
