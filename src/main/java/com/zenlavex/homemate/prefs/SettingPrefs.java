/*
 * Keeps miscellaneous settings in the "ViHome_SPF" file: an upload flag and the time it was saved,
 * under a caller-supplied key prefix; the channel province and city; and a country code through
 * the generic putSetting and getSetting pair. isUploadDue compares the saved time with now against
 * a one-day threshold and seeds the time on first use.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;

public class SettingPrefs {
    public static final String KEY_LOCATION_COUNTRY = "setting_location_country";
    private static final String KEY_UPLOAD = "upload";
    private static final String KEY_CURRENT_TIME = "currenttime";
    //渠道省份
    private static final String KEY_CHANNEL_PROVINCE = "channel_province";
    //渠道城市
    private static final String KEY_CHANNEL_CITY = "channel_city";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, computed as a long because of the L suffix.
     */
    private static long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;// 一天的毫秒数

    /**
     * 保存上传标识，并记录当前时间
     *
     * @param context
     * @param mIsUpload 是否上传
     * @param currentTimeMillis key前缀
     */
    public static void saveUploadFlag(Context context, boolean mIsUpload, String currentTimeMillis) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE).edit();
        // Both entries share the prefix, e.g. prefix "p" gives "pupload" and "pcurrenttime"; the
        // stored time is always now, so every flag save also restarts the one-day window checked
        // by isUploadDue.
        editor.putBoolean(currentTimeMillis + KEY_UPLOAD, mIsUpload);
        editor.putLong(currentTimeMillis + KEY_CURRENT_TIME, System.currentTimeMillis());
        editor.commit();
    }

    /***
     * 获取上传标识
     * @param context
     * @param currentTimeMillisStr key前缀
     * @return
     */
    public static boolean getUploadFlag(Context context, String currentTimeMillisStr) {
        if (context == null) {
            return false;
        }
        // A missing flag is seeded as false, which also stamps the current time.
        if (!context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE).contains(currentTimeMillisStr + KEY_UPLOAD)) {
            saveUploadFlag(context, false, currentTimeMillisStr);
        }
        // lastTime and currentTime are only logged; the result is the stored flag.
        long lastTime = context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE).getLong(currentTimeMillisStr + KEY_CURRENT_TIME, 0);
        long currentTime = System.currentTimeMillis();
        Logger2.getCommDebugLogger().logDebug((Object) ("getUploadFlag - lastTime = " + lastTime + " currentTime = " + currentTime));
        return context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE).getBoolean(currentTimeMillisStr + KEY_UPLOAD, false);
    }

    /**
     * 距上次记录的时间是否已超过一天
     *
     * @param context
     * @param currentTimeMillisStr key前缀
     * @return
     */
    public static boolean isUploadDue(Context context, String currentTimeMillisStr) {
        if (context == null) {
            return false;
        }
        // 0 means no time has been recorded for this prefix yet.
        long lastTime = context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE).getLong(currentTimeMillisStr + KEY_CURRENT_TIME, 0);
        if (lastTime == 0) {
            // Seeding writes the current time, but the local lastTime stays 0, so the first call
            // compares now with 0 and returns true; a second call within a day then returns false.
            saveUploadFlag(context, false, currentTimeMillisStr);
        }
        long currentTime = System.currentTimeMillis();
        long timelag = currentTime - lastTime;
        Logger2.getCommDebugLogger().logDebug((Object) ("getUploadFlag - lastTime = " + lastTime + " currentTime = " + currentTime + " timeLag = " + timelag + " ONEDAYTIME = " + ONE_DAY_MILLIS));
        // E.g. saved at 1,000,000 ms and checked at 50,000,000 ms gives a lag of 49,000,000, below
        // 86,400,000, so false; a lag of one day or more gives true, and a clock set backwards
        // gives a negative lag and false.
        if (timelag < ONE_DAY_MILLIS) {
            Logger2.getCommDebugLogger().logDebug((Object) "timelag < ONEDAYTIME");
            return false;
        } else {
            Logger2.getCommDebugLogger().logDebug((Object) "timelag >= ONEDAYTIME");
            return true;
        }
    }
    /**
     * 保存渠道省市信息
     *
     * @param province 渠道省信息
     * @param city 渠道市信息
     */
    public static void saveChannel(String province,String city) {
        Context context = ViHomeApplication.getContext();
        if(context == null){
            return;
        }
        SharedPreferences.Editor editor =context.getSharedPreferences("ViHome_SPF",
                Context.MODE_PRIVATE).edit();
        // Nulls are stored as "", so getChannel never returns null for a value saved here.
        if(city == null){
            city = "";
        }
        if(province == null){
            province = "";
        }
        editor.putString(KEY_CHANNEL_PROVINCE, province);
        editor.putString(KEY_CHANNEL_CITY, city);
        editor.commit();
    }

    /**
     * 获取渠道省市信息
     *
     * @return
     */
    public static String[] getChannel() {
        // Both slots stay null if there is no application context; otherwise missing values read
        // as "".
        String[] ProvinceAndCity = new String[2];
        Context context = ViHomeApplication.getContext();
        if(context == null){
            return ProvinceAndCity;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF",
                Context.MODE_PRIVATE);

        ProvinceAndCity[0] = preferences.getString(KEY_CHANNEL_PROVINCE, "");
        ProvinceAndCity[1] = preferences.getString(KEY_CHANNEL_CITY, "");

        return ProvinceAndCity;
    }

    /**
     * 保存国家地区信息
     *
     * @param countryCode 国家编码
     */
    public static void saveCountry(Context context, String countryCode) {
        putSetting(context, KEY_LOCATION_COUNTRY, countryCode);
    }
    /**
     * 获取国家地区信息
     *
     */
    public static String getCountry() {
        // Uses the application context, not a passed one; "" when unset.
        return getSetting(ViHomeApplication.getContext(), KEY_LOCATION_COUNTRY, "");
    }
    /**
     * 保存设置信息。
     *
     * @param key
     * @param value
     */
    public static void putSetting(Context context, String key, String value) {
        // A null context drops the write silently.
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.commit();
        }
    }
    /**
     * 获取设置信息.
     *
     * @param key 键
     * @param def 默认值
     */
    public static String getSetting(Context context, String key, String def) {
        // def is returned both for a missing key and for a null context.
        return context != null ? context.getSharedPreferences("ViHome_SPF",
                Context.MODE_PRIVATE).getString(key, def) : def;
    }
}
