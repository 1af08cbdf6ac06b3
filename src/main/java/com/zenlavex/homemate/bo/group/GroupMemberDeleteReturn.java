/*
 * Reports the outcome of deleting one group member: the member's id and a status code.
 */
package com.zenlavex.homemate.bo.group;

import java.io.Serializable;

/**
 * The result of deleting a group member.
 */
public class GroupMemberDeleteReturn implements Serializable {
    private static final long serialVersionUID = 1L;

    private String groupMemberId;
    /**
     * An int code; this class does not say which values mean success.
     */
    private int status;

    public String getGroupMemberId() {
        return groupMemberId;
    }

    public void setGroupMemberId(String groupMemberId) {
        this.groupMemberId = groupMemberId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "GroupMemberDeleteReturn{" +
                "groupMemberId='" + groupMemberId + '\'' +
                ", status=" + status +
                '}';
    }
}
