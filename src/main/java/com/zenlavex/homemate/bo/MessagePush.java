/*
 * Holds one push setting as plain fields with getters and setters and no logic. The setting covers
 * a type and task id, whether to push, an authorized id, start and end times, a week and day
 * value, and the family, push and user ids. Setters store every value as given. Times are kept as
 * strings and the week and day as ints, and this class never parses or checks any of them.
 * toString prints the fields and then appends the superclass toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A push setting of a user (table "messagePush").
 */
public class MessagePush extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String taskId;
    /**
     * An int rather than a boolean, so values other than 0 and 1 can be stored. The default is 0.
     */
    private int isPush;
    private int authorizedId;
    /**
     * Kept as a String. No format check is made, and startTime and endTime are never compared with
     * each other here.
     */
    private String startTime;
    private String endTime;
    /**
     * A plain int with no range check. Any packing of several days into it is left to the code
     * that sets and reads it.
     */
    private int week;
    private String familyId;
    /**
     * Stored separately from week. Nothing here keeps the two consistent.
     */
    private int day;
    private String pushId;
    private String userId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getIsPush() {
        return isPush;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public int getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "MessagePush{" +
                "type=" + type +
                ", taskId='" + taskId + '\'' +
                ", isPush=" + isPush +
                ", authorizedId=" + authorizedId +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", week=" + week +
                ", familyId='" + familyId + '\'' +
                ", day=" + day +
                ", pushId='" + pushId + '\'' +
                ", userId='" + userId + '\'' +
                '}' + " " + super.toString();
    }
}
