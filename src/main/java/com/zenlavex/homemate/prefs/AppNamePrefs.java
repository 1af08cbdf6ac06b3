/*
 * Stores and reads the app name through the inherited SharedPrefsCache string helpers, returning
 * an empty string when nothing was saved.
 */
package com.zenlavex.homemate.prefs;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;

public class AppNamePrefs extends SharedPrefsCache {

    private static final String appNameKey = "app_name";

    /**
     * 保存App的名称.
     */
    public static void setAppName(String appName) {
        putString(appNameKey, appName);
    }

    /**
     * 获取App的名称.
     */
    public static String getAppName() {
        return getStringWithDefault(appNameKey, "");
    }

}
