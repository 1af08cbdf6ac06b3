/*
 * Presents device groups as Device objects and computes a group's combined status from its
 * members. groupsToDevices and groupToDevice delegate to createGroupDevice, which copies group
 * fields into a Device of type -2. getGroupsForDevice and fillDeviceStatus put buildGroupStatus
 * results into a caller-supplied map keyed by group id. buildGroupStatus reads membership, devices
 * and member statuses from the DAOs and writes the member counts into the group's own status.
 */
package com.zenlavex.homemate.bo.group;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.GroupStatus;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.prefs.GroupPrefs;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupDevices {
    /**
     * Always returns a list, empty for null or empty input; a null element becomes a null entry
     * because createGroupDevice returns null for it.
     */
    public static List<Device> groupsToDevices(List<DeviceGroup> deviceGroups) {
        List<Device> devices = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(deviceGroups)) {
            for (DeviceGroup deviceGroup : deviceGroups) {
                devices.add(groupToDevice(deviceGroup));
            }
        }
        return devices;
    }

    public static Device groupToDevice(DeviceGroup deviceGroup) {
        Device device = createGroupDevice(deviceGroup);
        return device;
    }


    public static boolean isMemberInGroup(String groupId, String deviceId) {
        return !(StringUtil.isEmpty(deviceId) || StringUtil.isEmpty(groupId)) &&
                GroupMemberDao.getInstance().isMember(groupId, deviceId);
    }

    /**
     * True only if both groups have members and at least one member appears in both; empty ids
     * return false without querying.
     */
    public static boolean hasCommonMember(String groupId, String groupId1) {
        if (StringUtil.isEmpty(groupId) || StringUtil.isEmpty(groupId1)) {
            return false;
        }
        List<GroupMember> groupMembers1 = GroupMemberDao.getInstance().getMembersByGroup(groupId);
        List<GroupMember> groupMembers2 = GroupMemberDao.getInstance().getMembersByGroup(groupId1);
        if (CollectionUtils.isNotEmpty(groupMembers1) && CollectionUtils.isNotEmpty
                (groupMembers2)) {
            // retainAll keeps in the first list only the members equal, by GroupMember.equals, to
            // one in the second list. Example: members {A, B} and {B, C} leave {B}, so the result
            // is true.
            groupMembers1.retainAll(groupMembers2);
            if (CollectionUtils.isNotEmpty(groupMembers1)) {
                return true;
            }
        }
        return false;
    }


    public static List<DeviceGroup> getGroupsForDevice(Map<String, DeviceStatus>
                                                               devicesStatus, Device device) {
        List<DeviceGroup> deviceGroups = new ArrayList<>();
        // Because && binds tighter than ||, this reads: the helper allows the device into groups,
        // or the current user is not in the family and the device type is 38.
        if (DeviceTypeHelper.getInstance().canJoinGroup(device) || !FamilyManager
                .isCurrentUserInFamily()
                && device.getDeviceType() == 38) {
            deviceGroups = DeviceGroupDao.getInstance().getGroupsByDevice(device);
            for (DeviceGroup deviceGroup : deviceGroups) {
                // With a null map the groups are still returned, only without status entries.
                if (devicesStatus != null) {
                    devicesStatus.put(deviceGroup.getGroupId(), buildGroupStatus(deviceGroup
                            .getGroupId()));
                }
            }
        }
        return deviceGroups;
    }

    /**
     * Only devices the helper reports as group devices get an entry, keyed by device id; the same
     * map is returned, and a null map passes through unchanged.
     */
    public static Map<String, DeviceStatus> fillDeviceStatus(Map<String, DeviceStatus>
                                                                     devicesStatus, List<Device>
                                                                     devices) {
        for (Device device : devices) {
            if (DeviceTypeHelper.getInstance().isGroupDevice(device)) {
                if (devicesStatus != null) {
                    devicesStatus.put(device.getDeviceId(), buildGroupStatus(device.getDeviceId()));
                }
            }
        }
        return devicesStatus;
    }

    public static DeviceStatus buildGroupStatus(String deviceId) {
        int offlineCount = 0;
        int onlineOffCount = 0;
        int onlineOnCount = 0;
        List<GroupMember> groupMembers = GroupMemberDao.getInstance().getMembersByGroup(deviceId);
        if (CollectionUtils.isNotEmpty(groupMembers)) {
            for (GroupMember groupMember : groupMembers) {
                DeviceStatus deviceStatus;
                // Inside the family, the member's status is looked up through its Device record;
                // otherwise it is looked up directly by the member's device id.
                if (FamilyManager.isCurrentUserInFamily()) {
                    String memberDeviceId = groupMember.getDeviceId();
                    Device device = DeviceDao.getInstance().getDeviceById(memberDeviceId);
                    deviceStatus = DeviceStatusDao.getInstance().queryStatus(device);
                } else {
                    deviceStatus = DeviceStatusDao.getInstance().findByDeviceId(groupMember
                            .getDeviceId());
                }
                Logger2.getStatusLogger().logDebug((Object) ("group:" + DeviceGroupDao.getInstance()
                        .getGroup(deviceId) + "deviceStatus:"
                        + deviceStatus));
                // Members with a null status are counted nowhere. Online 1 with value1 0 counts in
                // onlineOnCount, online 1 with any other value1 in onlineOffCount, and online 0 in
                // offlineCount; other online values are skipped.
                if (deviceStatus != null && deviceStatus.getOnline() == 1) {
                    if (deviceStatus.getValue1() == 0) {
                        onlineOnCount++;
                    } else {
                        onlineOffCount++;
                    }
                }
                if (deviceStatus != null && deviceStatus.getOnline() == 0) {
                    offlineCount++;
                }
            }
        }
        // Reuses the stored status for the group id, so fields not set below keep their values;
        // otherwise a new status gets the group id as both its device id and its status id.
        DeviceStatus groupDeviceStatus = DeviceStatusDao.getInstance().getStatusById(deviceId);
        if (groupDeviceStatus == null) {
            groupDeviceStatus = new DeviceStatus();
            groupDeviceStatus.setDeviceId(deviceId);
            groupDeviceStatus.setStatusId(deviceId);
        }

        GroupStatus groupStatus = new GroupStatus();
        groupStatus.setOnlineOnCount(onlineOnCount);
        groupStatus.setOnlineOffCount(onlineOffCount);
        groupStatus.setOfflineCount(offlineCount);
        groupDeviceStatus.setGroupStatus(groupStatus);
        // The group is online when any member is online, and value1 is 0 only when at least one
        // member counted in onlineOnCount exists. Example: counts 1, 1, 1 give online 1 and value1
        // 0; counts 0, 2, 0 give online 1 and value1 1; no members give online 0 and value1 1.
        groupDeviceStatus.setOnline(onlineOnCount + onlineOffCount > 0 ? 1 : 0);
        Logger2.getStatusLogger().logDebug((Object) ("groupId:" + deviceId + "groupStatus:" + groupStatus));
        if (onlineOnCount > 0) {
            groupDeviceStatus.setValue1(0);
        } else {
            groupDeviceStatus.setValue1(1);
        }
        // value2 and value3 are read from GroupPrefs by group id, not derived from the members.
        groupDeviceStatus.setValue2(GroupPrefs.getValue2(ViHomeApplication.getContext(), deviceId));
        groupDeviceStatus.setValue3(GroupPrefs.getValue3(ViHomeApplication.getContext(), deviceId));
        return groupDeviceStatus;
    }

    public List<Device> queryDevices(String familyId, int baseType) {
        List<Device> devices = new ArrayList<>(1);
        String sql = String.format("select * from device,deviceGroup where ");
        return devices;
    }


    /**
     * Reuses Device fields for group data: deviceId and groupId hold the group id, uid and extAddr
     * the family id, irDeviceId the user id, endpoint the group number, subDeviceType the group
     * type, and company the pic. Null input yields null.
     */
    public static Device createGroupDevice(DeviceGroup deviceGroup) {
        if (deviceGroup != null) {
            Device device = new Device();
            device.setDeviceType(-2);
            device.setDeviceId(deviceGroup.getGroupId());
            device.setUid(deviceGroup.getFamilyId());
            device.setDeviceName(deviceGroup.getGroupName());
            device.setRoomId(deviceGroup.getRoomId());
            device.setIrDeviceId(deviceGroup.getUserId());
            device.setExtAddr(deviceGroup.getFamilyId());
            device.setEndpoint(deviceGroup.getGroupNo());
            device.setSubDeviceType(deviceGroup.getGroupType());
            device.setCompany(deviceGroup.getPic());
            device.setCreateTime(deviceGroup.getCreateTime());
            device.setUpdateTime(deviceGroup.getUpdateTime());
            device.setGroupId(deviceGroup.getGroupId());
            device.setSequence(deviceGroup.getSequence());
            return device;
        }
        return null;
    }

    /**
     * value1 becomes 0 when the DAO reports the group online and 1 otherwise, the same convention
     * buildGroupStatus uses; deviceStatus must not be null.
     */
    public static void setGroupOnlineValue(String groupId, DeviceStatus deviceStatus) {
        boolean isOnline = DeviceStatusDao.getInstance().isGroupOnline(groupId);
        deviceStatus.setValue1(isOnline ? 0 : 1);
    }

    /**
     * Maps 4 to 38 and every other value to -1.
     */
    public static int mapDeviceType(int type) {
        switch (type) {
            case 4:
                type = 38;
                break;
            default:
                type = -1;
                break;
        }
        return type;
    }
}
