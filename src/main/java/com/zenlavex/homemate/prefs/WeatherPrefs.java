/*
 * Caches the last weather data (city, short climate text, lowest and highest temperature as
 * strings, and a weather code) in "ViHome_SPF". Every key starts with the id from
 * DeviceUtils3.getDeviceId, fetched again on each call into the static userKey. String getters
 * return "" and the code getter returns -1 for a null context or an unset key. String setters skip
 * empty values, so stored strings can be overwritten but not cleared.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.StringUtil;

/**
 * @Decription 天气SharedPreference。
 */
public class WeatherPrefs {
    private static final String lockKey = "lock";
    /**
     * Only this suffix starts with an underscore. For id "X" the city key is "X_city", but the
     * climate key is "Xsimple_climate".
     */
    private static final String cityKey = "_city";
    private static final String simpleClimateKey = "simple_climate";
    private static final String lowestTempKey = "lowest_temp";
    private static final String highestTempKey = "highest_temp";
    private static final String weatherCodeKey = "weather_code";
    /**
     * Static field reassigned before each use in every method below, so its value is only read
     * within the call that set it.
     */
    private static String userKey;

    public static String getCity(Context context) {
        if (context == null) return "";
        //先获取用户key
        userKey = DeviceUtils3.getDeviceId(context);
        return context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE)
                .getString(userKey + cityKey, "");
    }

    /**
     * Empty or null city names are not stored, leaving any previous city in place.
     */
    public static void setCity(Context context, String city) {
        if (context == null || StringUtil.isEmpty(city)) return;
        //先获取用户key
        userKey = DeviceUtils3.getDeviceId(context);
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE)
                .edit();
        editor.putString(userKey + cityKey, city);
        editor.commit();
    }

    /**
     * Returns "" for a null context or when no climate text was saved for this device id.
     */
    public static String getSimpleClimate(Context context) {
        if (context == null) return "";
        //先获取用户key
        userKey = DeviceUtils3.getDeviceId(context);
        return context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE)
                .getString(userKey + simpleClimateKey, "");
    }

    public static void setSimpleClimate(Context context, String simpleClimate) {
        if (context == null || StringUtil.isEmpty(simpleClimate)) return;
        //先获取用户key
        userKey = DeviceUtils3.getDeviceId(context);
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE)
                .edit();
        editor.putString(userKey + simpleClimateKey, simpleClimate);
        editor.commit();
    }

    /**
     * Temperatures are kept as the strings callers pass in. No numeric parsing or range check is
     * done here.
     */
    public static String getLowestTemp(Context context) {
        if (context == null) return "";
        //先获取用户key
        userKey = DeviceUtils3.getDeviceId(context);
        return context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE)
                .getString(userKey + lowestTempKey, "");
    }

    public static void setLowestTemp(Context context, String lowestTemp) {
        if (context == null || StringUtil.isEmpty(lowestTemp)) return;
        //先获取用户key
        userKey = DeviceUtils3.getDeviceId(context);
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE)
                .edit();
        editor.putString(userKey + lowestTempKey, lowestTemp);
        editor.commit();
    }

    public static String getHighestTemp(Context context) {
        if (context == null) return "";
        //先获取用户key
        userKey = DeviceUtils3.getDeviceId(context);
        return context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE)
                .getString(userKey + highestTempKey, "");
    }

    public static void setHighestTemp(Context context, String highestTemp) {
        if (context == null || StringUtil.isEmpty(highestTemp)) return;
        //先获取用户key
        userKey = DeviceUtils3.getDeviceId(context);
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE)
                .edit();
        editor.putString(userKey + highestTempKey, highestTemp);
        editor.commit();
    }

    /**
     * -1 is returned both for a null context and for a code never saved.
     */
    public static int getWeatherCode(Context context) {
        if (context == null) return -1;
        //先获取用户key
        userKey = DeviceUtils3.getDeviceId(context);
        return context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE)
                .getInt(userKey + weatherCodeKey, -1);
    }

    /**
     * Unlike the string setters, any int is stored, including -1, which getWeatherCode then cannot
     * tell from "unset".
     */
    public static void setWeatherCode(Context context, int weatherCode) {
        if (context == null) return;
        //先获取用户key
        userKey = DeviceUtils3.getDeviceId(context);
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE)
                .edit();
        editor.putInt(userKey + weatherCodeKey, weatherCode);
        editor.commit();
    }
}
