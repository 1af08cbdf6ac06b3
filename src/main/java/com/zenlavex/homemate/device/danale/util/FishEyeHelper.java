/*
 * Fish-eye helpers for a Device: feature checks, the renderer camera type, and a per-account,
 * per-device install orientation read through AlarmSettingsStore.
 */
package com.zenlavex.homemate.device.danale.util;

import com.danale.sdk.platform.cache.DeviceCache;
import com.danale.sdk.platform.cache.UserCache;
import com.danale.sdk.platform.constant.device.Feature;
import com.danale.sdk.platform.entity.device.Device;
import com.danale.sdk.utils.device.DeviceHelper;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.danale.prefs.AlarmSettingsStore;
import com.zrk.fisheye.render.FishEyeRender;

public class FishEyeHelper {

    /**
     * Returns the stored install orientation of the device; the default is 1 for
     * external fish-eye devices and 0 otherwise.
     */
    public static int getInstallOrientation(String deviceId){
        // The preference key joins the current account name, the device id and InstallOrientation,
        // so each account keeps its own value per device. The two branches differ only in the
        // default value.
        if(FishEyeHelper.isFishEyeExternal(DeviceCache.getInstance().getDevice(deviceId))){
            return AlarmSettingsStore.getInstance(ViHomeProApp.getAppContext())
                    .getIntCached(UserCache.getCache().getUser().getAccountName() + deviceId + "InstallOrientation", 1);
        }else{
            return AlarmSettingsStore.getInstance(ViHomeProApp.getAppContext())
                    .getIntCached(UserCache.getCache().getUser().getAccountName() + deviceId + "InstallOrientation", 0);
        }
    }

    public static boolean isFishEye(Device device){
        // Returns false for a null device.
        return device != null && device.getFeatures().contains(Feature.FISH_EYE);
    }

    public static boolean isFishEyeExternal(Device device){
        return device != null && device.getFeatures().contains(Feature.FISH_EYE_EXTERNAL);
    }

    public static FishEyeRender.CameraType getCameraType(Device device){
        // Devices that DeviceHelper reports as external fish-eye get TYPE_100W, and all other
        // devices get TYPE_130W.
        return DeviceHelper.isFishExternal(device)? FishEyeRender.CameraType.TYPE_100W
                :FishEyeRender.CameraType.TYPE_130W ;

    }

}
