// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): whether a camera is a low-power one that sleeps.
package com.danale.sdk.utils.device;

import com.danale.sdk.platform.entity.device.Device;

public class DeviceFeatureHelper {

    public static boolean isSuspend(Device device) {
        return false;
    }
}
