package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class InfoPushPropertyReportInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private InfoPushMsg pushMsg;
    private int isAlarm;

    public InfoPushMsg getPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(InfoPushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }

    public int getIsAlarm() {
        return isAlarm;
    }

    public void setIsAlarm(int isAlarm) {
        this.isAlarm = isAlarm;
    }

    @Override
    public String toString() {
        return "InfoPushPropertyReportInfo{" +
                "pushMsg=" + pushMsg +
                ", isAlarm=" + isAlarm +
                '}';
    }
}
