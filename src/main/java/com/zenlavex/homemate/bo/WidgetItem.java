package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class WidgetItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sceneNo;
    private int srcId;
    private String widgetId;
    private String widgetName;
    private String roomId;
    private int deviceType;
    private String deviceId;
    private int status;

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public int getSrcId() {
        return srcId;
    }

    public void setSrcId(int srcId) {
        this.srcId = srcId;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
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

    @Override
    public String toString() {
        return "WidgetItem{" +
                "sceneNo='" + sceneNo + '\'' +
                ", srcId=" + srcId +
                ", widgetId='" + widgetId + '\'' +
                ", widgetName='" + widgetName + '\'' +
                ", roomId='" + roomId + '\'' +
                ", deviceType=" + deviceType +
                ", deviceId='" + deviceId + '\'' +
                ", status=" + status +
                '}';
    }
}
