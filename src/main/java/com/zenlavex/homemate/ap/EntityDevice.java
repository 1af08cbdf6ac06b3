/*
 * Holds the three version and model strings read from a device-info reply; the fields have only
 * getters, and toString prints all three for logs.
 */
package com.zenlavex.homemate.ap;

import java.io.Serializable;

/**
 * The device's reply to the device-info command (cmd 0x4f): JSON keys "softwareVersion",
 * "hardwareVersion" and "modelId".
 */
public class EntityDevice implements Serializable {
    /**
     * A fixed id lets saved or passed instances keep reading back for as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String softwareVersion;
    private String hardwareVersion;
    private String modelId;

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getModelId() {
        return modelId;
    }

    @Override
    public String toString() {
        return "EntityDevice{softwareVersion=" + softwareVersion + ", hardwareVersion=" + hardwareVersion
                + ", modelId=" + modelId + "}";
    }
}
