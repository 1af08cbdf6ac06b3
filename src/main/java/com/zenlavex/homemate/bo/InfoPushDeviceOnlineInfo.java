package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class InfoPushDeviceOnlineInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private InfoPushMsg pushMsg;
    private String deviceId;
    private int online;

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

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    @Override
    public String toString() {
        return "InfoPushDeviceOnlineInfo{" +
                "pushMsg=" + pushMsg +
                ", deviceId='" + deviceId + '\'' +
                ", online=" + online +
                '}';
    }
}
