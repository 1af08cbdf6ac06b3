// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the cameras of the signed-in account, by id. It holds the cameras of DanaleCloudStandIn (none unless one is added).
package com.danale.sdk.platform.cache;

import com.danale.DanaleCloudStandIn;
import com.danale.sdk.platform.entity.device.Device;
import java.util.List;

public class DeviceCache {
    private static final DeviceCache INSTANCE = new DeviceCache();

    public static DeviceCache getInstance() {
        return INSTANCE;
    }

    public synchronized Device getDevice(String deviceId) {
        return DanaleCloudStandIn.getCamera(deviceId);
    }

    public synchronized List<Device> getAllDevices() {
        return DanaleCloudStandIn.getCameras();
    }
}
