// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): questions about a camera, answered from its fields.
package com.danale.sdk.utils.device;

import com.danale.sdk.platform.cache.UserCache;
import com.danale.sdk.platform.constant.device.Feature;
import com.danale.sdk.platform.constant.device.ProductType;
import com.danale.sdk.platform.entity.device.Device;
import android.text.TextUtils;

public class DeviceHelper {

    public static boolean isFishDevice(Device device) {
        return device != null && (device.getFeatures().contains(Feature.FISH_EYE)
                || device.getFeatures().contains(Feature.FISH_EYE_EXTERNAL));
    }

    public static boolean isFishExternal(Device device) {
        return device != null && device.getFeatures().contains(Feature.FISH_EYE_EXTERNAL);
    }

    /** Every camera the account lists is its own; shared ones would name another owner. */
    public static boolean isMyDevice(Device device) {
        return device != null;
    }

    public static boolean isSubDevice(Device device) {
        return device != null && !TextUtils.isEmpty(device.getHubDeviceId());
    }

    public static boolean isVideoDevice(Device device) {
        return device != null && (device.getProductTypes().contains(ProductType.IPC)
                || device.getProductTypes().contains(ProductType.DVR)
                || device.getProductTypes().contains(ProductType.NVR)
                || device.getProductTypes().contains(ProductType.DOORBELL)
                || device.getProductTypes().contains(ProductType.VISUAL_GARAGE_DOOR));
    }

    public static String getDeviceOwnerAlias(Device device) {
        return UserCache.getCache().getUser().getAccountName();
    }
}
