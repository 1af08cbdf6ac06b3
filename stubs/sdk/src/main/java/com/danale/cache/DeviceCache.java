// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the cameras of the signed-in account, as the player side sees them (the SDK's own cache).
package com.danale.cache;

import com.danale.sdk.platform.entity.device.Device;
import java.util.List;

public class DeviceCache {
    private static final DeviceCache INSTANCE = new DeviceCache();

    public static DeviceCache getInstance() {
        return INSTANCE;
    }

    public Device getDevice(String deviceId) {
        return com.danale.sdk.platform.cache.DeviceCache.getInstance().getDevice(deviceId);
    }

    public List<Device> getAllDevices() {
        return com.danale.sdk.platform.cache.DeviceCache.getInstance().getAllDevices();
    }
}
