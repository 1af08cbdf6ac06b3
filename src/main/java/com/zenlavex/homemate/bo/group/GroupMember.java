/*
 * Holds one membership that links a device to a group, with its own member id and a status.
 * Equality and hashing look only at deviceId. As a result, hash sets and maps treat members of
 * different groups, or with different member ids, as the same entry when they hold the same
 * device.
 */
package com.zenlavex.homemate.bo.group;

import com.zenlavex.homemate.bo.BaseBo;

import java.io.Serializable;

/**
 * A member device of a device group (table "groupMember").
 */
public class GroupMember extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private String groupMemberId;
    private String groupId;
    /**
     * Any int is accepted; no status values are defined here.
     */
    private int status;

    /**
     * Members are the same when they hold the same device, whatever group or member id they have.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A null argument fails this test and gives false. A subclass instance can still compare
        // equal.
        if (!(o instanceof GroupMember)) {
            return false;
        }
        GroupMember that = (GroupMember) o;
        // Two members whose deviceId are both null count as equal, and a null deviceId never
        // equals a set one.
        return deviceId != null ? deviceId.equals(that.deviceId) : that.deviceId == null;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null deviceId, matching equals, which treats all null-device members as
        // equal.
        return deviceId != null ? deviceId.hashCode() : 0;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGroupMemberId() {
        return groupMemberId;
    }

    public void setGroupMemberId(String groupMemberId) {
        this.groupMemberId = groupMemberId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "GroupMember{" +
                "deviceId='" + deviceId + '\'' +
                ", groupMemberId='" + groupMemberId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", status=" + status +
                '}' + " " + super.toString();
    }
}
