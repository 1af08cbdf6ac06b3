// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the SDK's entry point. install keeps the context; it hands out the device commands (DeviceCommand) and the cloud services.
package com.danale.sdk;

import android.content.Context;
import com.danale.sdk.platform.service.CloudService;
import com.danale.sdk.platform.service.v5.DeviceInfoService;

public class Danale {
    private static final Danale INSTANCE = new Danale();
    private final DeviceSdk deviceSdk = new DeviceSdk();

    public static Danale get() {
        return INSTANCE;
    }

    public void install(SdkBuilder builder) {
        deviceSdk.context = builder.context;
    }

    public DeviceSdk getDeviceSdk() {
        return deviceSdk;
    }

    public CloudService getCloudService() {
        return CloudService.getService();
    }

    public DeviceInfoService getPlatformDeviceInfoService() {
        return DeviceInfoService.getDeviceInfoService();
    }

    /** The device side of the SDK: the context given to install, and the camera commands. */
    public static class DeviceSdk {
        Context context;
        private final DeviceCommand command = new DeviceCommand();

        public Context getContext() {
            return context;
        }

        public DeviceCommand command() {
            return command;
        }
    }
}
