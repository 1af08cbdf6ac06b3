/*
 * Stores push tokens for FCM, MIUI and Huawei, plus receive-enabled flags for Huawei and FCM,
 * using fixed keys and the static put and get helpers inherited from SharedPrefsCache. Tokens read
 * as "" and flags as false when nothing is stored.
 */
package com.zenlavex.homemate.prefs;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;

/**
 * 厂家推送相关SharedPreferences
 */

public class PushTokenPrefs extends SharedPrefsCache {

    /**FCM Token的cacheKey*/
    private static final String KEY_FCM_TOKEN = "fcm_token";

    /**MIUI TOKEN的cacheKey*/
    private static final String KEY_MIUI_TOKEN = "miui_token";

    /**Huawei TOKEN的cacheKey*/
    private static final String KEY_HUAWEI_TOKEN = "huawei_token";

    /**是否接收华为云推送*/
    private static final String KEY_HUAWEI_RECEIVE_NOTIFY = "huawei_enable_receive_notify_msg";

    /**是否接收fcm推送*/
    private static final String KEY_FCM_RECEIVE_NOTIFY = "fcm_enable_receive_notify_msg";


    public static void setFcmToken(String token) {
        putString(KEY_FCM_TOKEN, token);
    }

    public static String getFcmToken() {
        return getStringWithDefault(KEY_FCM_TOKEN, "");
    }

    public static void setHuaweiToken(String token){
        putString(KEY_HUAWEI_TOKEN,token);
    }
    public static String getHuaweiToken(){
        return getStringWithDefault(KEY_HUAWEI_TOKEN,"");
    }
    public static boolean isHuaweiReceiveEnabled(){
        return getBooleanWithDefault(KEY_HUAWEI_RECEIVE_NOTIFY, false);
    }

    /**
     * Returns the result of putBoolean, whose meaning is defined in SharedPrefsCache.
     */
    public static boolean setHuaweiReceiveEnabled(boolean enable){
        return putBoolean(KEY_HUAWEI_RECEIVE_NOTIFY, enable);
    }

    public static void setMiuiToken(String token){
        putString(KEY_MIUI_TOKEN,token);
    }
    public static String getMiuiToken(){
        return getStringWithDefault(KEY_MIUI_TOKEN,"");
    }

    public static boolean isFcmReceiveEnabled(){
        return getBooleanWithDefault(KEY_FCM_RECEIVE_NOTIFY, false);
    }

    /**
     * Returns the result of putBoolean, like setHuaweiReceiveEnabled.
     */
    public static boolean setFcmReceiveEnabled(boolean enable){
        return putBoolean(KEY_FCM_RECEIVE_NOTIFY, enable);
    }
}
