package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.group.GroupMemberDeleteReturn;

import java.util.List;
import java.util.Map;

/**
 * Result of set group (cmd 311), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class SetGroupEvent extends BaseEvent {
    private DeviceGroup group;
    private Map<String, List<GroupMember>> addGroupMemberMap;
    private Map<String, List<GroupMemberDeleteReturn>> deleteGroupMemberMap;

    public SetGroupEvent(int cmd, long serial, int result) {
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

    public void setDeleteGroupMemberMap(Map<String, List<GroupMemberDeleteReturn>> deleteGroupMemberMap) {
        this.deleteGroupMemberMap = deleteGroupMemberMap;
    }

    /**
     * Members the server added, under "successAddList" of the add map.
     */
    public List<GroupMember> getGroupMemberAddSuccessList() {
        return addGroupMemberMap == null ? null : addGroupMemberMap.get("successAddList");
    }

    /**
     * Members that could not be added, under "failAddList" of the add map.
     */
    public List<GroupMember> getGroupMemberAddFailList() {
        return addGroupMemberMap == null ? null : addGroupMemberMap.get("failAddList");
    }

    /**
     * Members the server removed, under "successDeleteList" of the delete map.
     */
    public List<GroupMemberDeleteReturn> getGroupMemberDeleteSuccessList() {
        return deleteGroupMemberMap == null ? null : deleteGroupMemberMap.get("successDeleteList");
    }

    /**
     * Members that could not be removed, under "failDeleteList" of the delete map.
     */
    public List<GroupMemberDeleteReturn> getGroupMemberDeleteFailList() {
        return deleteGroupMemberMap == null ? null : deleteGroupMemberMap.get("failDeleteList");
    }

    @Override
    public String toString() {
        return "SetGroupEvent{" +
                "group=" + group +
                ", addGroupMemberMap=" + addGroupMemberMap +
                ", deleteGroupMemberMap=" + deleteGroupMemberMap +
                "} " + super.toString();
    }
}
