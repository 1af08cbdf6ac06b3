/*
 * Keeps app-wide settings: the last recorded version code, per-Wi-Fi notice timestamps, voice and
 * vibrate switches, and system notice state. The version code goes straight to the "ViHome_SPF"
 * file, while the other values go through inherited SharedPrefsCache helpers. Notice id and status
 * keys carry a prefix built from the current user id, so each account keeps its own copies. The
 * voice and vibrate keys go through getCacheKey, and the notice content key has no prefix at all.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil;

/**
 * APP全局设置缓存工具。
 */
public class AppSettingsPrefs extends SharedPrefsCache {

    /**
     * Holds the version code as an int; -1 is used throughout as "never recorded".
     */
    private static final String appDataKey = "appData";

    private static final String voiceSettingKey = "app_voice_setting";
    private static final String vibrateSettingKey = "app_vibrate_setting";
    private static final String systemNoticLastIdKey = "app_system_notic_last_id";
    private static final String systemNoticStatusKey = "app_system_notic_status";
    private static final String systemNoticIdKey = "app_system_notic_id";
    private static final String systemNoticContentKey = "app_system_notic_content";

    /**
     * 保存App的版本号，仅在与上次不同时写入.
     */
    public static void saveAppVersion(Context context) {
        if (context == null) return;
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        int versionCode = AppUtils.getVersionCode(context);
        // With nothing stored the read yields -1, so the first run always writes. Example: stored
        // 24 and current 25 writes 25, and a second call with 25 skips the commit.
        int lastVersionCode = sharedPreferences.getInt(appDataKey, -1);
        if (versionCode != lastVersionCode) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(appDataKey, versionCode);
            editor.commit();
        }
    }

    /**
     * 获取本地记录的App的版本号.
     *
     * @param context 上下文
     */
    public static int getAppVersion(Context context) {
        // Returns -1 for a null context as well as for a version never saved.
        if (context == null) return -1;
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        int appVersion = sharedPreferences.getInt(appDataKey, -1);
        return appVersion;
    }

    /**
     * The Wi-Fi name itself is the key. An empty or null name yields -1 without reading.
     */
    public static long getNoticeTime(String wifi) {
        if (StringUtil.isEmpty(wifi)) {
            return -1;
        }
        return getLong2(wifi);
    }

    /**
     * An empty name returns false. Otherwise the current time in milliseconds is stored under the
     * Wi-Fi name and the result of putLong is returned, so the value getNoticeTime reads
     * afterwards is the time of this call.
     */
    public static boolean isNoticeDue(String wifi) {
        if (StringUtil.isEmpty(wifi)) {
            return false;
        }
        return putLong(wifi, System.currentTimeMillis());
    }

    /**
     * 设置语音开关
     */
    public static void setVoiceEnabled(boolean status) {
        // The key is passed through getCacheKey, unlike the notice keys below, which use the
        // user-id prefix.
        putBoolean(getCacheKey(voiceSettingKey), status);
    }

    /**
     * 获取语音开关状态
     * @return 默认开启
     */
    public static boolean isVoiceEnabled(){
        // Defaults to true, so voice is on until explicitly turned off.
        return getBooleanWithDefault(getCacheKey(voiceSettingKey), true);
    }

    /**
     * 设置震动开关
     */
    public static void setVibrateEnabled(boolean status) {
        putBoolean(getCacheKey(vibrateSettingKey), status);
    }

    /**
     * 获取震动开关状态
     * @return 默认开启
     */
    public static boolean isVibrateEnabled(){
        return getBooleanWithDefault(getCacheKey(vibrateSettingKey), true);
    }

    /**
     * 保存最新系统公告id
     * @param lastId 系统消息的Id
     */
    public static void setSystemNoticeLastId(String lastId) {
        // Example: for user id "u1" the key becomes "u1_app_system_notic_last_id", so switching
        // accounts reads a different entry.
        putString(getUserKeyPrefix() + systemNoticLastIdKey, lastId);
    }

    /**
     * 获取系统公告id
     */
    public static String getSystemNoticeLastId() {
        return getStringWithDefault(getUserKeyPrefix() + systemNoticLastIdKey, "");
    }

    /**
     * 设置是否收到新的系统通告
     */
    public static void setSystemNoticeEnabled(Context context,boolean status) {
        putBoolean(getUserKeyPrefix() + systemNoticStatusKey, status);
    }

    /**
     * 是否有收到新的系统通告
     */
    public static boolean isSystemNoticeEnabled(){
        // Defaults to false, so a user with no stored status is treated as having no new notice.
        return getBooleanWithDefault(getUserKeyPrefix() + systemNoticStatusKey, false);
    }

    /**
     * 设置当前收到系统公告的id
     */
    public static void setSystemNoticeId(String noticeId) {
        putString(getUserKeyPrefix() + systemNoticIdKey, noticeId);
    }

    /**
     * 获取当前收到系统公告的id
     */
    public static String getSystemNoticeId(){
        return getStringWithDefault(getUserKeyPrefix() + systemNoticIdKey, "");
    }

    /**
     * 设置当前收到系统公告内容
     */
    public static void setSystemNoticeContent(String content) {
        // Unlike the id and status keys, the content is stored without the user prefix, so every
        // account on the device reads the same content.
        putString(systemNoticContentKey, content);
    }

    /**
     * 获取当前收到系统公告的内容
     */
    public static String getSystemNoticeContent(){
        return getStringWithDefault(systemNoticContentKey, "");
    }

    /**
     * 删除设备后清除以该设备id为键保存的提醒
     */
    public static void clearSystemNotice(String deviceId) {
        // Null or empty ids are skipped, so only a real device id reaches the bulk removal by key
        // substring.
        if (!StringUtil.isEmpty(deviceId)) {
            removeDefaultKeysContaining(deviceId);
        }
    }

    /**
     * Reads the current user id through the inherited context field on every call, so the prefix
     * follows account switches. The trailing underscore separates the id from the key name.
     */
    private static String getUserKeyPrefix() {
        return UserAccountStore.getCurrentUserId(context) + "_";
    }
}
