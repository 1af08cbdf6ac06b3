/*
 * Extends the base BLE reply with the lock's model id, Zigbee MAC, and its Zigbee, BLE, hardware
 * and MCU versions. All are strings with getters only, printed before the base fields.
 */
package com.zenlavex.homemate.bo.lock.response;

/**
 * Reply to a device information query.
 */
public class BleQueryDeviceInfoResponse extends BaseBleResponse {

    private String modelID;
    private String zigbeeMAC;
    private String zigbeeVersion;
    private String bleVersion;
    private String hardwareVersion;
    /**
     * Spelled mcuVerion here and in its getter, so any code that reads or fills it by name has to
     * use that spelling.
     */
    private String mcuVerion;

    public String getModelID() {
        return modelID;
    }

    public String getZigbeeMAC() {
        return zigbeeMAC;
    }

    public String getZigbeeVersion() {
        return zigbeeVersion;
    }

    public String getBleVersion() {
        return bleVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getMcuVerion() {
        return mcuVerion;
    }

    @Override
    public String toString() {
        return "BleQueryDeviceInfoResponse{" +
                "modelID='" + modelID + '\'' +
                ", zigbeeMAC='" + zigbeeMAC + '\'' +
                ", zigbeeVersion='" + zigbeeVersion + '\'' +
                ", bleVersion='" + bleVersion + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", mcuVerion='" + mcuVerion + '\'' +
                "} " + super.toString();
    }
}
