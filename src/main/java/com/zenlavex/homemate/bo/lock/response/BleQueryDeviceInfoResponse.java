package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

/**
 * TODO
 */
public class BleQueryDeviceInfoResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private int zigbeeVersion;
    private int bleVersion;
    private int hardwareVersion;
    private int mcuVerion;
    private int zigbeeMAC;
    private String modelID;

    public int getZigbeeVersion() {
        return zigbeeVersion;
    }

    public void setZigbeeVersion(int zigbeeVersion) {
        this.zigbeeVersion = zigbeeVersion;
    }

    public int getBleVersion() {
        return bleVersion;
    }

    public void setBleVersion(int bleVersion) {
        this.bleVersion = bleVersion;
    }

    public int getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(int hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public int getMcuVerion() {
        return mcuVerion;
    }

    public void setMcuVerion(int mcuVerion) {
        this.mcuVerion = mcuVerion;
    }

    public int getZigbeeMAC() {
        return zigbeeMAC;
    }

    public void setZigbeeMAC(int zigbeeMAC) {
        this.zigbeeMAC = zigbeeMAC;
    }

    public String getModelID() {
        return modelID;
    }

    public void setModelID(String modelID) {
        this.modelID = modelID;
    }

    @Override
    public String toString() {
        return "BleQueryDeviceInfoResponse{" +
                "zigbeeVersion=" + zigbeeVersion +
                ", bleVersion=" + bleVersion +
                ", hardwareVersion=" + hardwareVersion +
                ", mcuVerion=" + mcuVerion +
                ", zigbeeMAC=" + zigbeeMAC +
                ", modelID='" + modelID + '\'' +
                '}';
    }
}
