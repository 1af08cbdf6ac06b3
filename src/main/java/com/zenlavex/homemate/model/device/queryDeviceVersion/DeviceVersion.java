package com.zenlavex.homemate.model.device.queryDeviceVersion;

import org.json.JSONArray;

import java.util.List;

/**
 * One entry of a version query (command 275): what to ask about (targetType 1 with a uid as
 * target, 0 with an ext address) and which firmware types. uid is the hub the target belongs to.
 */
public class DeviceVersion {

    private int targetType;
    private String target;
    private String uid;
    private List<Integer> firmwareTypeArray;

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setFirmwareTypeArray(List<Integer> firmwareTypeArray) {
        this.firmwareTypeArray = firmwareTypeArray;
    }

    /**
     * The firmware types as the JSON array the request carries.
     */
    public JSONArray getFirmwareArray() {
        return firmwareTypeArray == null ? new JSONArray() : new JSONArray(firmwareTypeArray);
    }
}
