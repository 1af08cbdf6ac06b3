package com.zenlavex.homemate.core.product;

import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.danale.DanaleConstants;

/**
 * Tells the Danale camera products apart by the model a camera reports (SC20-PT is the cradle
 * camera). Null gives false everywhere; case is ignored.
 */
public class CameraModelJudge {

    public static boolean isCradleCamera(String model) {
        return DeviceTypeHelper.isSC20Model(model);
    }

    public static boolean isSc30ptCamera(String model) {
        return DeviceTypeHelper.isSC30Model(model);
    }

    public static boolean isSc31ptCamera(String model) {
        return DanaleConstants.MODEL_SC31PT.equalsIgnoreCase(model);
    }

    public static boolean isSc11Camera(String model) {
        return DanaleConstants.MODEL_SC11.equalsIgnoreCase(model);
    }

    public static boolean isSc12Camera(String model) {
        return DeviceTypeHelper.isSC12Model(model);
    }

    public static boolean isSc32ptCamera(String model) {
        return DeviceTypeHelper.isSC32Model(model);
    }
}
