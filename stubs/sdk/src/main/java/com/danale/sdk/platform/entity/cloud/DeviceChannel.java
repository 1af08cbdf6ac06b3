// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): one channel of a camera.
package com.danale.sdk.platform.entity.cloud;

public class DeviceChannel {
    private final String deviceId;
    private final int channel;

    public DeviceChannel(String deviceId, int channel) {
        this.deviceId = deviceId;
        this.channel = channel;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
