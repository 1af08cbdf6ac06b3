/*
 * Stores one air-conditioner temperature per device in the shared "ViHome_SPF" preferences file.
 * The key is the device id followed by "conditioner_temp". The setter commits synchronously, and
 * the getter falls back to a default when nothing is stored.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.StringUtil;

/**
 * @Description:空调温度的SharedPreferences
 */
public class ConditionerTempPrefs {

    /**
     * Returned by the getter when a valid device has no stored temperature yet.
     */
    private static final int DEFAULT_TEMP = 23;
    private static final String CONDITIONER_TEMP_KEY = "conditioner_temp";

    /**
     * 获取空调温度
     */
    public static int getConditionerTemp(Context context, String deviceId) {
        if (context == null || StringUtil.isEmpty(deviceId)) {
            // -1 marks bad input (null context or empty id), which keeps it apart from both a
            // stored value and the default of 23.
            return -1;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        int conditionerTemp = sharedPreferences.getInt(deviceId + CONDITIONER_TEMP_KEY, DEFAULT_TEMP);
        return conditionerTemp;
    }

    /**
     * 更新空调温度
     *
     * @param value 温度
     */
    public static void setConditionerTemp(Context context, int value, String deviceId) {
        if (context == null || StringUtil.isEmpty(deviceId)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(deviceId + CONDITIONER_TEMP_KEY, value);
        editor.commit();
    }
}
