package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class InfoPushCountdownInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private InfoPushMsg pushMsg;
    private String countdownId;
    private int status;
    private int startTime;
    private int time;

    public InfoPushMsg getPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(InfoPushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }

    public String getCountdownId() {
        return countdownId;
    }

    public void setCountdownId(String countdownId) {
        this.countdownId = countdownId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "InfoPushCountdownInfo{" +
                "pushMsg=" + pushMsg +
                ", countdownId='" + countdownId + '\'' +
                ", status=" + status +
                ", startTime=" + startTime +
                ", time=" + time +
                '}';
    }
}
