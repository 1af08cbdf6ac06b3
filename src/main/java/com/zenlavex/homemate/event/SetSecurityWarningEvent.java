/*
 * Carries the outcome of saving one security warning: its id, warning type and update time, plus
 * the warning members split into three lists of added, modified and deleted entries. Every field
 * is set in the constructor, which passes no uid to the base, and none has a setter. The three
 * lists are stored and returned as the same references with no null check, so a getter returns
 * null when the caller passed null.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.WarningMember;

import java.util.List;

/**
 * Result of set security warning (cmd 131), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class SetSecurityWarningEvent extends BaseEvent {
    private String secWarningId;
    private int warningType;
    private long updateTime;
    private List<WarningMember> warningMemberAddList;
    private List<WarningMember> warningMemberModifyList;
    private List<WarningMember> warningMemberDeleteList;

    /**
     * Parameter order is add, modify, delete, matching the fields; the three share the same List
     * type, so swapping two of them would still compile.
     */
    public SetSecurityWarningEvent(int cmd, long serial, int result, String secWarningId, int warningType, long updateTime, List<WarningMember> warningMemberAddList, List<WarningMember> warningMemberModifyList, List<WarningMember> warningMemberDeleteList) {
        super(cmd, serial, result);
        this.secWarningId = secWarningId;
        this.warningType = warningType;
        this.updateTime = updateTime;
        this.warningMemberAddList = warningMemberAddList;
        this.warningMemberModifyList = warningMemberModifyList;
        this.warningMemberDeleteList = warningMemberDeleteList;
    }

    public String getSecWarningId() {
        return secWarningId;
    }

    public List<WarningMember> getWarningMemberAddList() {
        return warningMemberAddList;
    }

    public List<WarningMember> getWarningMemberDeleteList() {
        return warningMemberDeleteList;
    }

    public List<WarningMember> getWarningMemberModifyList() {
        return warningMemberModifyList;
    }

    public int getWarningType() {
        return warningType;
    }

    @Override
    public String toString() {
        return "SetSecurityWarningEvent{" +
                "secWarningId=" + secWarningId +
                ", warningType=" + warningType +
                ", updateTime=" + updateTime +
                ", warningMemberAddList=" + warningMemberAddList +
                ", warningMemberModifyList=" + warningMemberModifyList +
                ", warningMemberDeleteList=" + warningMemberDeleteList +
                "} " + super.toString();
    }
}
