/*
 * Maps a device id to its model id in a preferences file of its own. Every key is the device id
 * followed by "DeviceModelId", so each device has exactly one slot.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences for deviceId and modelId
 */
public class DeviceModelPrefs {
    private static final String TAG = "o";
    private static final String SPF_NAME = "device_model_id_spf_name";
    private static final String MODEL_ID_SUFFIX = "DeviceModelId";

    /**
     * 保存设备的modelId
     */
    public static void setDeviceModelId(Context context, String deviceId, String modelId) {
        if (context == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE).edit();
        // A later call for the same device overwrites the earlier model id.
        editor.putString(modelKey(deviceId), modelId);
        editor.commit();
    }

    public static String getDeviceModelId(Context context, String deviceId) {
        if (context == null) return "";
        SharedPreferences sharedPreferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
        // Returns "" both when nothing is stored and, above, when the context is null.
        return sharedPreferences.getString(modelKey(deviceId), "");
    }

    private static String modelKey(String deviceId) {
        return deviceId + MODEL_ID_SUFFIX;
    }
}
