/*
 * Holds the candidate devices and the current selection for a MixPad device picker. loadDevices
 * reads candidates for the current family, orders them by room with the given device's room first,
 * splits them by the group code from DeviceGroupUtil, and stores one room-divided item list per
 * code plus a list of all devices under key -1. The adapters and popups then query the same
 * instance through the getters and selectDevice. loadDevices must run before the item getters
 * return data. In group mode a new choice replaces the selection; otherwise each choice toggles a
 * device in or out.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.group.GroupDevices;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.bo.item.RoomItem;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.mixpad.DeviceGroupUtil;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.RoomUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixPadSelectionState {

    private Context context;
    private Device device;
    /**
     * Key is a group code from DeviceGroupUtil.getGroupCode, or -1 for every device; values are
     * item lists with room dividers.
     */
    private Map<Integer, List<DeviceItem>> itemsByType = new HashMap<>();
    // 已经选中的设备
    private Map<String, Device> selectedDevices = new HashMap<>();
    //已经绑定的设备
    private List<Device> originalDevices = new ArrayList<>();
    //分组绑定模式下，只能选择一个
    private boolean groupMode = false;
    /**
     * Only stored by setKeyword and read by isKeywordFiltered.
     */
    private String keyword;

    public MixPadSelectionState(Context context, Device device) {
        this.context = context;
        this.device = device;
        itemsByType.clear();
        selectedDevices.clear();
    }

    public void loadDevices(boolean groupMode) {
        // groupMode is stored first because isKeywordFiltered, selectDevice and the update of
        // originalDevices below all read it.
        this.groupMode = groupMode;
        //加载设备
        final String familyId = FamilyManager.getCurrentFamilyId();
        List<Device> devices;
        if (this.groupMode) {
            // Group mode adds the family's device groups, converted to Device objects, to the
            // related devices; the groups are appended only when both lists are non-null.
            List<Device> groupDev = GroupDevices.groupsToDevices(DeviceGroupDao.getInstance().getGroupsByFamily(familyId,
                    4, isKeywordFiltered()));
            devices = DeviceDao.getInstance().queryRelatedDevices(familyId, device);
            if (devices != null && groupDev != null) {
                devices.addAll(groupDev);
            }
        } else {
            devices = DeviceDao.getInstance().queryShareableDevices(familyId, device);
        }
        // A null query result becomes an empty list, so the steps below still run and store empty
        // item lists.
        if (devices == null) {
            devices = new ArrayList<>();
        }

        Map<String, RoomItem> roomItems = RoomDao.getInstance().getRoomItems(familyId);
        RoomItem defaultRoom = null;
        //找到默认的房间，其他无法查找到所属房间都默认所属该房间
        for (Map.Entry<String, RoomItem> entry : roomItems.entrySet()) {
            RoomItem roomItem = entry.getValue();
            Room room = roomItem.getRoom();
            // The first non-null, visible room in the map's iteration order becomes the fallback,
            // so the map returned decides which room that is.
            if (room != null && RoomUtils.isRoomVisible(room, familyId)) {
                defaultRoom = roomItem;
                break;
            }
        }
        //需要保证该设备所属的房间排在第一位
        List<String> roomIds = new ArrayList<>();
        // The given device's room id goes in first even if no candidate lands there; rooms without
        // devices are skipped when the list is flattened.
        roomIds.add(device.getRoomId());
        //以房间分组设备
        Map<String, List<Device>> devicesByRoom = new HashMap<>();
        RoomItem roomItem;
        for (Device dev : devices) {
            String roomId = dev.getRoomId();
            // A device whose room id is unknown moves to the fallback room, and setRoomId rewrites
            // the Device to match; for example, with fallback r1 a device in an unknown room r9
            // ends up with room id r1. With no fallback the device is logged and left out.
            if (roomItems.containsKey(roomId)) {
                roomItem = roomItems.get(roomId);
            } else if (defaultRoom != null) {
                Logger2.getCommLogger().logWarn("Could not found room by " + roomId + "," +
                        "set to default room." + dev);
                roomItem = defaultRoom;
            } else {
                roomItem = null;
            }
            if (roomItem != null) {
                roomId = roomItem.getRoom().getRoomId();
                if (!roomIds.contains(roomId)) {
                    roomIds.add(roomId);
                }
                List<Device> roomDevices = devicesByRoom.get(roomId);
                if (roomDevices == null) {
                    roomDevices = new ArrayList<>();
                }
                dev.setRoomId(roomId);
                roomDevices.add(dev);
                devicesByRoom.put(roomId, roomDevices);
            } else {
                Logger2.getCommLogger().logError("roomItem is null." + dev);
            }
        }

        // devices is emptied and refilled in roomIds order, each room's devices sorted by
        // DeviceGroupUtil.sortDevices.
        devices.clear();
        //根据房间ID排序设备
        List<Device> items = new ArrayList<>();
        for (String roomId : roomIds) {
            List<Device> roomDevices = devicesByRoom.get(roomId);
            if (CollectionUtils.isNotEmpty(roomDevices)) {
                List<Device> sortDevices = DeviceGroupUtil.sortDevices(roomDevices);
                items.addAll(sortDevices);
                devices.addAll(sortDevices);
            }
        }
        //以类型作分组
        Map<Integer, List<Device>> devicesByType = new HashMap<>();
        // Because devices is already in room order, each per-type list keeps that order.
        for (Device dev : devices) {
            final int type = DeviceGroupUtil.getGroupCode(dev.getDeviceType());
            List<Device> typeDevices = devicesByType.get(type);
            if (typeDevices == null) {
                typeDevices = new ArrayList<>();
            }
            typeDevices.add(dev);
            devicesByType.put(type, typeDevices);
        }
        //构造各种类型分组下的数据
        for (Map.Entry<Integer, List<Device>> entry : devicesByType.entrySet()) {
            final int type = entry.getKey();
            final List<Device> typeDevices = entry.getValue();
            final List<DeviceItem> deviceItems = DeviceGroupUtil.buildItemsWithRoomDividers
                    (typeDevices, roomItems, defaultRoom);
            itemsByType.put(type, deviceItems);
        }
        //默认未分组时的数据
        List<DeviceItem> groupDeviceItems = DeviceGroupUtil.buildItemsWithRoomDividers(devices,
                roomItems, defaultRoom);
        // Key -1 holds every device; isSelectionEmpty reads it, and callers use it when no
        // classification applies.
        itemsByType.put(-1, groupDeviceItems);
        //更新已经绑定的设备
        List<Device> originalDevices = DeviceDao.getInstance().queryAuthorizedDevices(device.getUid(), true);
        originalDevices = DeviceGroupUtil.sortDevicesByGroup(originalDevices);
        if (!this.groupMode) {
            this.originalDevices = originalDevices;
        }
    }

    /**
     * In group mode the selection is cleared and set to this one device. Otherwise the device is
     * removed if its id is already present and added if not. For example, A then A leaves nothing
     * selected, while in group mode A then B leaves only B.
     */
    public void selectDevice(Device device) {
        if (device != null) {
            if (groupMode) {
                selectedDevices.clear();
                selectedDevices.put(device.getDeviceId(), device);
            } else {
                if (isSelected(device)) {
                    selectedDevices.remove(device.getDeviceId());
                } else {
                    selectedDevices.put(device.getDeviceId(), device);
                }
            }
        } else {
            Logger2.getCommLogger().logError("device is null.");
        }
    }

    public boolean isSelected(Device device) {
        if (device != null) {
            // Membership is by device id, so a different Device object with the same id counts as
            // selected.
            return selectedDevices.containsKey(device.getDeviceId());
        } else {
            return false;
        }
    }

    public List<Device> getSelectedDevices() {
        // Returns a new list in map order, not display order; changing it does not alter the
        // selection.
        Collection<Device> collection = selectedDevices.values();
        final List<Device> devices = new ArrayList<>(collection);
        return devices;
    }

    /**
     * Returns null for a code with no devices, or before loadDevices has run.
     */
    public List<DeviceItem> getItemsByType(int type) {
        return itemsByType.get(type);
    }

    public List<Device> getSelectedDevicesByType(int type) {
        // Recomputes each selected device's group code from its type and keeps those equal to
        // type.
        final List<Device> devices = getSelectedDevices();
        List<Device> typeDevices = new ArrayList<>();
        for (Device device : devices) {
            final int t = DeviceGroupUtil.getGroupCode(device.getDeviceType());
            if (t == type) {
                typeDevices.add(device);
            }
        }
        return typeDevices;
    }

    /**
     * True only when no device is listed at all and no device is already bound.
     */
    public boolean isSelectionEmpty() {
        return CollectionUtils.isEmpty(itemsByType.get(-1))
                && CollectionUtils.isEmpty(originalDevices);
    }

    public boolean isTypeUnused(int type) {
        // false as soon as one already-bound device maps to the given group code; with no bound
        // devices every code counts as unused.
        if (CollectionUtils.isNotEmpty(originalDevices)) {
            for (Device device : originalDevices) {
                final int t = DeviceGroupUtil.getGroupCode(device.getDeviceType());
                if (type == t) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Stored only; it has effect only when loadDevices runs again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * The keyword applies only outside group mode, and only when StringUtil.isValidFor accepts it
     * for MixPadSelectBoundDeviceListFragment. It feeds the group query only.
     */
    private boolean isKeywordFiltered() {
        return !TextUtils.isEmpty(keyword)
                && StringUtil.isEqual(keyword, MixPadSelectBoundDeviceListFragment.class
                .getName())
                && !groupMode;
    }
}
