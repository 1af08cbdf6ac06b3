/*
 * Persists two timestamps in whole seconds, each in its own private preferences file: when the app
 * goes to the background, and a version time. Each file is read and written inside a block locked
 * on that file's key constant. Saving overwrites the previous value with the current clock, and
 * clearing wipes the whole background file. The getters differ on a missing value: the background
 * time falls back to now, while the version time falls back to 0.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.log.Logger2;

/**
 * 记录应用进入后台的时间和版本时间。
 */

public class BackgroundTimeStore {
    private static final String tag = "av";
    private static final String backgroundPrefsName = "HomeMateBackgroundTime_KEY";
    private static final String versionPrefsName = "HomeMateVersionTime_KEY";
    private static final String backgroundTimeKey = "HomeMateBackgroundTime";
    private static final String versionTimeKey = "HomeMateVersionTime";

    public static void clearBackgroundTime(Context context) {
        // Locking on a string literal locks the interned constant, so any block in the process
        // synchronized on the same text shares this lock.
        synchronized (backgroundTimeKey) {
            SharedPreferences preferences = context.getSharedPreferences(backgroundPrefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            // apply writes to disk asynchronously, while the save methods use commit, which
            // returns only after the write.
            editor.apply();
        }
    }

    public static void saveBackgroundTime(Context context) {
        Logger2.getHmDebugLogger().logDebug((Object) "saveStartBackgroundTime()");
        if (context == null) {
            return;
        }
        synchronized (backgroundTimeKey) {
            SharedPreferences preferences = context.getSharedPreferences(backgroundPrefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Dividing by 1000 keeps whole seconds, e.g. 12,345,678 ms is stored as 12,345.
            editor.putLong(backgroundTimeKey, System.currentTimeMillis() / 1000);
            editor.commit();
        }
    }

    public static void saveVersionTime(Context context) {
        Logger2.getHmDebugLogger().logDebug((Object) "");
        if (context == null) {
            return;
        }
        synchronized (versionTimeKey) {
            SharedPreferences preferences = context.getSharedPreferences(versionPrefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(versionTimeKey, System.currentTimeMillis() / 1000);
            editor.commit();
        }
    }
    /**
     * 获取应用进入后台的时间。
     *
     * @param context 上下文。
     * @return
     */
    public static long getBackgroundTime(Context context) {
        if (context == null) {
            // With no context the current time is returned, the same value a missing entry gives
            // below, so a comparison against now shows no elapsed time.
            return System.currentTimeMillis() / 1000;
        }
        long backgroundTime = 0;
        synchronized (backgroundTimeKey) {
            SharedPreferences preferences = context.getSharedPreferences(backgroundPrefsName, Context.MODE_PRIVATE);
            backgroundTime = preferences.getLong(backgroundTimeKey, System.currentTimeMillis() / 1000);
        }
        return backgroundTime;
    }

    /**
     * 获取更新应用版本的时间。
     *
     * @param context 上下文。
     * @return
     */
    public static long getVersionTime(Context context) {
        if (context == null) {
            return System.currentTimeMillis() / 1000;
        }
        long versionTime = 0;
        synchronized (versionTimeKey) {
            SharedPreferences preferences = context.getSharedPreferences(versionPrefsName, Context.MODE_PRIVATE);
            // Defaults to 0 when unset, unlike getBackgroundTime; a null context still returns the
            // current time.
            versionTime = preferences.getLong(versionTimeKey, 0);
        }
        return versionTime;
    }


}
