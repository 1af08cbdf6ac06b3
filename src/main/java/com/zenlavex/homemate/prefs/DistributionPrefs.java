/*
 * Keeps per-device distribution settings through the inherited SharedPrefsCache helpers, with each
 * key formed by concat of the device id and a fixed suffix. The settings are a found flag, a
 * comma-separated data-show list and an integer overload tag.
 */
package com.zenlavex.homemate.prefs;

import android.text.TextUtils;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DistributionPrefs extends SharedPrefsCache {
    public static final String FIND_DEVICE_KEY = "distribution_find_device";
    public static final String DATA_SHOW_KEY = "distribution_data_show";
    public static final String TAG_OVERLOAD_KEY = "distribution_tag_overload";

    public static boolean isDeviceFound(String deviceId) {
        return getBooleanWithDefault(concat(deviceId, FIND_DEVICE_KEY), false);
    }

    public static void markDeviceFound(String deviceId) {
        // Only ever sets true; nothing in this class resets the flag.
        putBoolean(concat(deviceId, FIND_DEVICE_KEY), true);
    }

    public static void setDataShow(String deviceId, String command){
        putString(concat(deviceId, DATA_SHOW_KEY), command);
    }

    /**
     * 以逗号分隔的列表
     */
    public static List<String> getDataShow(String deviceId) {
        String s = getStringWithDefault(concat(deviceId, DATA_SHOW_KEY), null);
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(s)) {
            // "a,b,c" gives [a, b, c], and because split drops trailing empty pieces, "a,b," gives
            // [a, b].
            Collections.addAll(list, s.split(","));
        }
        // Always a new mutable list, which is empty when nothing is stored.
        return list;
    }

    public static void setTagOverload(String deviceId, int tag) {
        putInt(concat(deviceId, TAG_OVERLOAD_KEY), tag);
    }

    public static int getTagOverload(String deviceId) {
        return getInt2(concat(deviceId, TAG_OVERLOAD_KEY));
    }
}
