/*
 * Caches per-device lighting and control state in one preferences file per device, named
 * "ViHome_SPF" plus the device id. Every key inside also starts with the device id, followed by a
 * field suffix and, for some fields, a mode or key number. Setters and getters come in pairs that
 * must build the same key. Setters skip null contexts and empty ids and commit synchronously,
 * while getters return 0, 2, "" or false when nothing is stored. clearDeviceCache wipes a device's
 * whole file, and clearActionValues removes only its two in-progress edit values.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.StringUtil;

/**
 * @Description:设备的SharedPreferences
 */
public class DevicePrefs {

    /**
     * Suffixes appended after the device id in every key; renaming one leaves values saved under
     * the old key unreadable by these getters.
     */
    private static final String COLOR_KEY = "color";
    private static final String TEMPERATURE_KEY = "temperature";
    private static final String HUE_KEY = "hue";
    private static final String DUTY_KEY = "duty";
    private static final String VALUE4_KEY = "value4";
    private static final String VALUE2_KEY = "value2";
    private static final String RGB_VALUE_KEY = "rgb_value";
    private static final String RGB_ACTION_VALUE_KEY = "rgb_action_value";
    private static final String TEMPERATURE_VALUE_KEY = "temperature_value";
    private static final String TEMPERATURE_ACTION_VALUE_KEY = "temperature_action_value";
    private static final String LAST_VALUE_KEY = "last_value";
    private static final String THEME_SELECTED_KEY = "theme_selected";
    private static final String CURRENT_POSITION_KEY = "current_position";

    /**
     * Empties every key this class writes for the device, since all of them live in that device's
     * own file. It fetches the application context itself, so callers need not pass one.
     */
    public static void clearDeviceCache(String deviceId) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null) return;
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE).edit();
            editor.clear();
            // apply updates the in-memory values at once and writes to disk later, unlike the
            // commit calls in the setters, so an immediate read already sees the cleared state.
            editor.apply();
        } catch (Exception e) {
            // Failures are printed and logged but not rethrown, so callers never get an exception
            // from clearing.
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 获取颜色值
     *
     * @param mode 模式
     */
    public static int getColor(Context context, String deviceId, int mode, int key) {
        if (context == null) {
            return 0;
        }
        // Only the context is checked here. An empty device id still reads, and since the setters
        // refuse empty ids, it finds nothing and returns 0.
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        // The key is the id, "color", the mode and the key run together: device "d1" with mode 2
        // and key 5 reads "d1color25".
        int color = sharedPreferences.getInt(deviceId + COLOR_KEY + mode + key, 0);
        return color;
    }

    /**
     * 记录颜色值
     *
     * @param mode  模式
     * @param color 颜色
     */
    public static void setColor(Context context, String deviceId, int mode, int color, int key) {
        // Empty ids are rejected, so nothing is written under a key that lacks the device prefix.
        if (context == null || StringUtil.isEmpty(deviceId)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(deviceId + COLOR_KEY + mode + key, color);
        // commit blocks until the value is written and returns a success flag, which is not used
        // here.
        editor.commit();
    }

    /**
     * 获取色温颜色值
     *
     * @param mode 模式
     */
    public static int getTemperature(Context context, String deviceId, int mode) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        // Device "d1" in mode 3 reads "d1temperature3"; the result is 0 when unset.
        int color = sharedPreferences.getInt(deviceId + TEMPERATURE_KEY + mode, 0);
        return color;
    }

    /**
     * 记录色温颜色值
     *
     * @param mode  模式
     * @param color 颜色
     */
    public static void setTemperature(Context context, String deviceId, int mode, int color) {
        if (context == null || StringUtil.isEmpty(deviceId)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // getTemperature reads this back only when called with the same mode number.
        editor.putInt(deviceId + TEMPERATURE_KEY + mode, color);
        editor.commit();
    }

    /**
     * 获取Value4
     */
    public static int getValue4(Context context, String deviceId, int mode) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        // Uses the same key layout as setValue4, so the mode passed here must equal the onOff
        // passed there: setValue4(ctx, "d1", 1, 80) is read back by getValue4(ctx, "d1", 1) from
        // "d1value41".
        int color = sharedPreferences.getInt(deviceId + VALUE4_KEY + mode, 0);
        return color;
    }

    /**
     * 记录Value4
     */
    public static void setValue4(Context context, String deviceId, int onOff, int value4) {
        if (context == null || StringUtil.isEmpty(deviceId)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(deviceId + VALUE4_KEY + onOff, value4);
        editor.commit();
    }

    /**
     * 获取Value2，默认为2
     */
    public static int getValue2(Context context, String deviceId) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        // Unlike the other int getters, an unset value reads as 2, while a null context still
        // yields 0.
        int color = sharedPreferences.getInt(deviceId + VALUE2_KEY, 2);
        return color;
    }

    /**
     * 记录Value2
     */
    public static void setValue2(Context context, String deviceId, int value2) {
        // The log line comes before validation, so rejected calls are logged too.
        Logger2.getDeviceLogger().logDebug((Object) ("deviceId:" + deviceId + "  value2:" + value2));
        if (context == null || StringUtil.isEmpty(deviceId)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(deviceId + VALUE2_KEY, value2);
        editor.commit();
    }

    /**
     * 获取色相颜色值
     *
     * @param mode 模式
     */
    public static int getHue(Context context, String deviceId, int mode) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        // Hue is kept per mode, under "d1hue2" for device "d1" in mode 2, and reads 0 when unset.
        int color = sharedPreferences.getInt(deviceId + HUE_KEY + mode, 0);
        return color;
    }

    /**
     * 记录色相颜色值
     *
     * @param mode  模式
     * @param color 颜色
     */
    public static void setHue(Context context, String deviceId, int mode, int color) {
        if (context == null || StringUtil.isEmpty(deviceId)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Overwrites only this mode's hue; the other modes keep theirs.
        editor.putInt(deviceId + HUE_KEY + mode, color);
        editor.commit();
    }

    /**
     * 获取Duty
     *
     * @param mode 模式
     */
    public static int getDuty(Context context, String deviceId, int mode) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        // Duty is kept per mode, for example "d1duty0" for mode 0, and reads 0 when unset.
        int color = sharedPreferences.getInt(deviceId + DUTY_KEY + mode, 0);
        return color;
    }

    /**
     * 记录Duty
     *
     * @param mode 模式
     */
    public static void setDuty(Context context, String deviceId, int mode, int duty) {
        if (context == null || StringUtil.isEmpty(deviceId)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Pairs with getDuty through the same id-plus-mode key.
        editor.putInt(deviceId + DUTY_KEY + mode, duty);
        editor.commit();
    }

    /**
     * 记录rgb的value值
     */
    public static void setRgbValue(Context context, String deviceId, String rgbValue) {
        if (context == null || StringUtil.isEmpty(deviceId)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Holds one text value per device with no mode part, and each call replaces the previous
        // value.
        editor.putString(deviceId + RGB_VALUE_KEY, rgbValue);
        editor.commit();
    }

    /**
     * 获取rgb的value值
     */
    public static String getRgbValue(Context context, String deviceId) {
        if (context == null || StringUtil.isEmpty(deviceId)) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        // Returns "" both for bad input and for a device with nothing stored.
        String rgbValue = sharedPreferences.getString(deviceId + RGB_VALUE_KEY, "");
        return rgbValue;
    }

    /**
     * 记录rgb编辑的value值
     */
    public static void setRgbActionValue(Context context, String deviceId, String rgbActionValue) {
        if (context == null || StringUtil.isEmpty(deviceId)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The edit-in-progress value is kept beside the value from setRgbValue, not in its place;
        // clearActionValues removes only this one.
        editor.putString(deviceId + RGB_ACTION_VALUE_KEY, rgbActionValue);
        editor.commit();
    }

    /**
     * 获取rgb编辑的value值
     */
    public static String getRgbActionValue(Context context, String deviceId) {
        if (context == null || StringUtil.isEmpty(deviceId)) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        // Returns "" when no edit value is stored, including after clearActionValues.
        String rgbValue = sharedPreferences.getString(deviceId + RGB_ACTION_VALUE_KEY, "");
        return rgbValue;
    }

    /**
     * 记录色温编辑的value值
     */
    public static void setTemperatureActionValue(Context context, String deviceId, String temperatureActionValue) {
        if (context == null || StringUtil.isEmpty(deviceId)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Kept under a key separate from setTemperatureValue's; clearActionValues removes this one
        // and leaves that one.
        editor.putString(deviceId + TEMPERATURE_ACTION_VALUE_KEY, temperatureActionValue);
        editor.commit();
    }

    /**
     * 获取色温编辑的value值
     */
    public static String getTemperatureActionValue(Context context, String deviceId) {
        if (context == null || StringUtil.isEmpty(deviceId)) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        // Returns "" when unset, on bad input, or after clearActionValues.
        String rgbValue = sharedPreferences.getString(deviceId + TEMPERATURE_ACTION_VALUE_KEY, "");
        return rgbValue;
    }

    /**
     * 记录色温的value值
     */
    public static void setTemperatureValue(Context context, String deviceId, String temperatureValue) {
        if (context == null || StringUtil.isEmpty(deviceId)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Holds one text value per device under the id plus "temperature_value".
        editor.putString(deviceId + TEMPERATURE_VALUE_KEY, temperatureValue);
        editor.commit();
    }

    /**
     * 获取色温的value值
     */
    public static String getTemperatureValue(Context context, String deviceId) {
        if (context == null || StringUtil.isEmpty(deviceId)) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        // Returns "" when unset or when the context or id is invalid.
        String temperatureValue = sharedPreferences.getString(deviceId + TEMPERATURE_VALUE_KEY, "");
        return temperatureValue;
    }

    /**
     * 记录最后的value值
     */
    public static void setLastValue(Context context, String deviceId, String lastValue) {
        if (context == null || StringUtil.isEmpty(deviceId)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clearActionValues leaves this value alone; in this class only clearDeviceCache removes
        // it.
        editor.putString(deviceId + LAST_VALUE_KEY, lastValue);
        editor.commit();
    }

    /**
     * 获取最后的value值
     */
    public static String getLastValue(Context context, String deviceId) {
        if (context == null || StringUtil.isEmpty(deviceId)) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        // Returns "" when no last value was saved.
        String lastValue = sharedPreferences.getString(deviceId + LAST_VALUE_KEY, "");
        return lastValue;
    }


    /**
     * 记录主题是否被选中
     */
    public static void setThemeSelected(Context context, String deviceId, boolean isThemeSelected) {
        if (context == null || StringUtil.isEmpty(deviceId)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Holds one boolean per device, with no mode part.
        editor.putBoolean(deviceId + THEME_SELECTED_KEY, isThemeSelected);
        editor.commit();
    }

    /**
     * 获取主题是否被选中
     */
    public static boolean isThemeSelected(Context context, String deviceId) {
        if (context == null || StringUtil.isEmpty(deviceId)) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        // Defaults to false, so a device that was never marked reads as not selected.
        boolean isThemeSelected = sharedPreferences.getBoolean(deviceId + THEME_SELECTED_KEY, false);
        return isThemeSelected;
    }

    /**
     * 记录当前的位置
     */
    public static void setCurrentPosition(Context context, String deviceId, int currentPosition) {
        if (context == null || StringUtil.isEmpty(deviceId)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as a plain int with no range check.
        editor.putInt(deviceId + CURRENT_POSITION_KEY, currentPosition);
        editor.commit();
    }

    /**
     * 获取当前的位置
     */
    public static int getCurrentPosition(Context context, String deviceId) {
        // As in the other int getters, only the context is checked here; an unset position reads
        // 0.
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        int currentPosition = sharedPreferences.getInt(deviceId + CURRENT_POSITION_KEY, 0);
        return currentPosition;
    }

    /**
     * 清除rgb和色温编辑过程记录本地的value
     */
    public static void clearActionValues(Context context, String deviceId) {
        // Removes exactly the two edit-in-progress keys and leaves rgb_value, temperature_value,
        // last_value, the theme flag and the numeric fields intact.
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + deviceId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Both removals go through one editor, so the single commit applies them together.
        editor.remove(deviceId + TEMPERATURE_ACTION_VALUE_KEY);
        editor.remove(deviceId + RGB_ACTION_VALUE_KEY);
        editor.commit();
    }
}
