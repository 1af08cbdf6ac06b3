// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera's base info.
package com.danale.sdk.platform.entity.deviceinfo;

public class DeviceBaseInfo {
    private String deviceId;
    private String factoryName;

    public String getDeviceId() {
        return deviceId;
    }

    public String getFactoryName() {
        return factoryName;
    }
}
