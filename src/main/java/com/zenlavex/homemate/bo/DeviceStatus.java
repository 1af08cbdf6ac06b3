/*
 * Extends Action with a status id, an online flag and the status of a device group. It reads two
 * flags as booleans: a value1 of 0 counts as open, and an online of 1 counts as online.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * @Title: DeviceStatus
 */
public class DeviceStatus extends Action implements Serializable {
    private static final long serialVersionUID = 4202213096143412198L;
    public static final transient String STATUS_ID = "statusId";
    public static final transient String ONLINE = "online";
    public static final transient String ALARM_TYPE = "alarmType";

    /**
     * 设备状态id
     */
    private String statusId;
    /**
     * 1-设备在线
     */
    private int online;

    public boolean isOpen() {
        // Compares the inherited value1 with 0, so any other value, 1 included, means not open.
        return getValue1() == 0 ? true : false;
    }

    public boolean isOnline() {
        // Only 1 counts as online; 0 or any other value gives false.
        return online == 1 ? true : false;
    }

    /**
     * 设备组的状态
     */
    private GroupStatus groupStatus;

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public GroupStatus getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(GroupStatus groupStatus) {
        this.groupStatus = groupStatus;
    }

    @Override
    public String toString() {
        // Appends the Action text after a space that follows the closing brace.
        return "DeviceStatus{" +
                "statusId='" + statusId + '\'' +
                ", online=" + online +
                ", groupStatus=" + groupStatus +
                '}'+" "+super.toString();
    }
}
