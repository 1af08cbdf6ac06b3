// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the cameras of the signed-in account, by id. No one signs in here, so it holds none.
package com.danale.sdk.platform.cache;

import com.danale.sdk.platform.entity.device.Device;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceCache {
    private static final DeviceCache INSTANCE = new DeviceCache();
    private final Map<String, Device> devices = new LinkedHashMap<>();

    public static DeviceCache getInstance() {
        return INSTANCE;
    }

    public synchronized Device getDevice(String deviceId) {
        return devices.get(deviceId);
    }

    public synchronized List<Device> getAllDevices() {
        return new ArrayList<>(devices.values());
    }
}
