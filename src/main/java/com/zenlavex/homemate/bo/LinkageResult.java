/*
 * Describes one linkage output for display: the command, picture, scene on/off flag, device type,
 * model and optionally a device id. Values are fixed by the constructors because the class has no
 * setters. Only command, pic and sceneOnOffFlag have getters; the other fields appear only in
 * toString.
 */
package com.zenlavex.homemate.bo;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * An output of a linkage as the linkage list shows it: the command, the scene's picture and on/off
 * flag, and the device's type, model and id.
 */
public class LinkageResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Gson writes this field under the JSON key "order" and reads it back from that key, so the
     * Java name command never appears in the JSON.
     */
    @SerializedName("order")
    private String command;
    private int pic;
    private int deviceType;
    private String model;
    private int sceneOnOffFlag;
    private String deviceId;

    /**
     * Leaves deviceId null, so toString prints deviceId='null' for objects built this way.
     */
    public LinkageResult(String command, int pic, int deviceType, String model, int sceneOnOffFlag) {
        this.command = command;
        this.pic = pic;
        this.deviceType = deviceType;
        this.model = model;
        this.sceneOnOffFlag = sceneOnOffFlag;
    }

    /**
     * Sets the five shared fields through the other constructor first and then adds the device id,
     * so both constructors fill the common fields the same way.
     */
    public LinkageResult(String command, int pic, int deviceType, String model, int sceneOnOffFlag, String deviceId) {
        this(command, pic, deviceType, model, sceneOnOffFlag);
        this.deviceId = deviceId;
    }

    public String getCommand() {
        return command;
    }

    public int getPic() {
        return pic;
    }

    public int getSceneOnOffFlag() {
        return sceneOnOffFlag;
    }

    @Override
    public String toString() {
        return "LinkageResult{" +
                "command='" + command + '\'' +
                ", pic=" + pic +
                ", deviceType=" + deviceType +
                ", model='" + model + '\'' +
                ", sceneOnOffFlag=" + sceneOnOffFlag +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }
}
