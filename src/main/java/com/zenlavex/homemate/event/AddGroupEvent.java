package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;

import java.util.List;
import java.util.Map;

/**
 * Result of add group (cmd 310), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class AddGroupEvent extends BaseEvent {
    private DeviceGroup group;
    private Map<String, List<GroupMember>> addGroupMemberMap;

    public AddGroupEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    public DeviceGroup getGroup() {
        return group;
    }

    public void setGroup(DeviceGroup group) {
        this.group = group;
    }

    public void setAddGroupMemberMap(Map<String, List<GroupMember>> addGroupMemberMap) {
        this.addGroupMemberMap = addGroupMemberMap;
    }

    /**
     * Members the server added, under "successAddList" of the map.
     */
    public List<GroupMember> getGroupMemberAddSuccessList() {
        return addGroupMemberMap == null ? null : addGroupMemberMap.get("successAddList");
    }

    /**
     * Members that could not be added, under "failAddList" of the map.
     */
    public List<GroupMember> getGroupMemberAddFailList() {
        return addGroupMemberMap == null ? null : addGroupMemberMap.get("failAddList");
    }

    @Override
    public String toString() {
        return "AddGroupEvent{" +
                "group=" + group +
                ", addGroupMemberMap=" + addGroupMemberMap +
                "} " + super.toString();
    }
}
