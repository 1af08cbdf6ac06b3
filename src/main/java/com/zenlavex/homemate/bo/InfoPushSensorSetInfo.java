package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class InfoPushSensorSetInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private InfoPushMsg pushMsg;
    private String deviceId;
    private int status;
    private String startTime;
    private String endTime;
    private int week;

    public InfoPushMsg getPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(InfoPushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    @Override
    public String toString() {
        return "InfoPushSensorSetInfo{" +
                "pushMsg=" + pushMsg +
                ", deviceId='" + deviceId + '\'' +
                ", status=" + status +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", week=" + week +
                '}';
    }
}
