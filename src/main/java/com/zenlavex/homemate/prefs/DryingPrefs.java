/*
 * Keeps per-device drying state in "ViHome_SPF": a wind drying duration, a heat drying close
 * timestamp, and a boolean close tag. Every key is the device id followed directly by a fixed
 * suffix, with no separator. Getters return -1 (or false) when the context is null or the id
 * empty, and 0 (or false) when the key was never written. Clearing the close tag also zeroes the
 * stored close time, so the tag and time are reset together.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.StringUtil;

public class DryingPrefs {

    /**
     * Example key: device "d1" gives "d1winddrying_time".
     */
    private static final String windDryingTimeKey = "winddrying_time";
    private static final String windDryingStartTimeKey = "winddrying_start_time";
    private static final String heatDryingCloseTimeKey = "heatDrying_close_time"; //关闭暖风机的时间
    private static final String heatDryingCloseTimeTagKey = "heatDrying_close_time_tag"; //是否关闭暖风机的标记
    /**
     * int 0 widened to long for getLong, so an unwritten time reads as 0, distinct from the -1
     * used for invalid input.
     */
    private static final int defaultValue = 0;

    /**
     * Returns -1 for a null context or empty id, and 0 if no time was stored for the device.
     */
    public static long getWindDryingTime(Context context, String deviceId) {
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            return context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE)
                    .getLong(deviceId + windDryingTimeKey, defaultValue);
        } else {
            return -1;
        }
    }

    /**
     * The value is logged before validation, so rejected calls still appear in the log.
     */
    public static void setWindDryingTime2(Context context, long diffTime, String deviceId) {
        Logger2.getCommDebugLogger().logDebug("setWindDryingTime() = " + diffTime);
        if (context == null || StringUtil.isEmpty(deviceId)) return;
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        editor.putLong(deviceId + windDryingTimeKey, diffTime);
        editor.commit();
    }

    public static void saveHeatDryingCloseTime(Context context, String deviceId) {
        if (context == null || StringUtil.isEmpty(deviceId)) return;
        // Stores the current wall-clock time in milliseconds. Calling it again overwrites the
        // earlier time.
        long currentTime = System.currentTimeMillis();   //将当前时间作为关闭暖风机的时间保存到本地中
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        editor.putLong(deviceId + heatDryingCloseTimeKey, currentTime);
        editor.commit();
    }

    public static long getHeatDryingCloseTime(Context context, String deviceId) {
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            return context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE)
                    .getLong(deviceId + heatDryingCloseTimeKey, defaultValue);
        } else {
            return -1;
        }
    }

    /**
     * 设置已关闭暖风机的标记，取消标记时同时清除关闭时间
     */
    public static void setHeatDryingCloseTag(Context context, String deviceId, boolean close) {
        if (context == null || StringUtil.isEmpty(deviceId)) return;
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        editor.putBoolean(deviceId + heatDryingCloseTimeTagKey, close);
        // Clearing the tag resets the close time to 0 in the same commit, so
        // getHeatDryingCloseTime then reads 0 as if never saved. Setting the tag to true leaves
        // any saved time untouched.
        if(!close){
            editor.putLong(deviceId + heatDryingCloseTimeKey, 0);
        }
        editor.commit();
    }

    /**
     * False covers invalid input and an unset tag alike.
     */
    public static boolean isHeatDryingCloseTag(Context context, String deviceId){
        if (context != null && !StringUtil.isEmpty(deviceId)) {
            return context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE)
                    .getBoolean(deviceId + heatDryingCloseTimeTagKey, false);
        } else {
            return false;
        }
    }

}
