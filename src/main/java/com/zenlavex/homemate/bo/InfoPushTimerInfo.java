package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class InfoPushTimerInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private InfoPushMsg pushMsg;
    private int status;
    private String timingId;
    private int order;

    public InfoPushMsg getPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(InfoPushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTimingId() {
        return timingId;
    }

    public void setTimingId(String timingId) {
        this.timingId = timingId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return "InfoPushTimerInfo{" +
                "pushMsg=" + pushMsg +
                ", status=" + status +
                ", timingId='" + timingId + '\'' +
                ", order=" + order +
                '}';
    }
}
