/*
 * Carries one home screen widget entry: the source it points to, which may be a scene number or a
 * device id with its type, plus room, name, widget id and a status string. It has only getters and
 * no constructor that takes arguments. Unlike most records here it does not extend BaseBo.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * An item of the home screen widget.
 */
public class WidgetItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null unless filled from outside these methods, because no setter exists for this or
     * any other field.
     */
    private String sceneNo;
    private int srcId;
    private String widgetId;
    private String widgetName;
    private String roomId;
    private int deviceType;
    private String deviceId;
    private String status;

    public String getSceneNo() {
        return sceneNo;
    }


    public int getSrcId() {
        return srcId;
    }


    public String getWidgetId() {
        return widgetId;
    }


    public String getWidgetName() {
        return widgetName;
    }


    public String getRoomId() {
        return roomId;
    }


    public int getDeviceType() {
        return deviceType;
    }


    public String getDeviceId() {
        return deviceId;
    }


    public String getStatus() {
        return status;
    }


    @Override
    public String toString() {
        // Has no super.toString part, since the class extends only Object.
        return "WidgetItem{" +
                "sceneNo='" + sceneNo + '\'' +
                ", srcId=" + srcId +
                ", widgetId='" + widgetId + '\'' +
                ", widgetName='" + widgetName + '\'' +
                ", roomId='" + roomId + '\'' +
                ", deviceType=" + deviceType +
                ", deviceId='" + deviceId + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
