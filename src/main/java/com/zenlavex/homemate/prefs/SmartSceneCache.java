/*
 * Records per-key boolean flags that mark an action as already done. They are stored in the
 * private file "SmartSceneCacheKey", with "_SmartSceneKey" appended to each key. Reads and writes
 * use the application context and a lock on the "ViHome_SPF" literal. A missing flag, an empty key
 * or a null context reads as false.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 用以保存某一操作是否执行过多次。
 */
public class SmartSceneCache {
    private final static String tag = "ar";
    private final static String sceneCachePrefsName = "SmartSceneCacheKey";


    /**
     * 给定一key值，如果Set为false，则认为还未执行过该操作，否则认为已经执行过一次。
     *
     * @param smartSceneKey 执行程序key
     * @param isCached      是否执行过该程序
     */
    public static void setSmartSceneCached(String smartSceneKey, boolean isCached) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return;
        }
        // The lock is the interned "ViHome_SPF" string, shared with SceneSortPrefs and
        // SocketModeStore even though this class writes a different file.
        synchronized ("ViHome_SPF") {
            SharedPreferences sharedPreferences = context.getSharedPreferences(sceneCachePrefsName, Context
                    .MODE_PRIVATE);
            SharedPreferences.Editor autoScene = sharedPreferences.edit();
            // Unlike the getter, this method does not reject an empty key, so "" is stored as
            // "_SmartSceneKey".
            String key = smartSceneKey(smartSceneKey);
            autoScene.putBoolean(key, isCached);
            autoScene.apply();
        }
    }


    /**
     * 查询某一key获取的value。
     *
     * @param smartSceneKey key值。
     * @return
     */
    public static boolean isSmartSceneCached(String smartSceneKey) {
        if (StringUtil.isEmpty(smartSceneKey)) {
            return false;
        }
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return false;
        }
        boolean isCached = false;
        synchronized ("ViHome_SPF") {
            SharedPreferences preferences = context.getSharedPreferences(sceneCachePrefsName, Context.MODE_PRIVATE);
            isCached = preferences.getBoolean(smartSceneKey(smartSceneKey), false);
        }
        return isCached;
    }


    private static String smartSceneKey(String smartSceneKey) {
        // Example: "scene1" becomes "scene1_SmartSceneKey".
        return smartSceneKey + "_SmartSceneKey";
    }

}
