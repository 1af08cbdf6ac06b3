package com.zenlavex.homemate.user.thirdplatform.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A device type that a bound platform controls (typeName) with the names of the devices of that
 * type.
 */
public class ThirdPlatInfoType implements Serializable {
    private String typeName;
    private List<String> deviceNames;

    public String getTypeName() {
        return typeName;
    }

    public List<String> getDeviceNames() {
        return deviceNames;
    }
}
