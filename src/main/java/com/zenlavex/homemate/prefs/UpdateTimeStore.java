/*
 * Records per-key update times in milliseconds in a dedicated preferences file, with each key
 * prefixed by "updateTime_". getUpdateTime returns whole seconds. "" and "server" are mapped to
 * the current family id on reset and read, but saveUpdateTime stores under the key as given. Bulk
 * helpers clear the file, set every entry to 1001, log the contents, or list the keys with the
 * prefix stripped.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UpdateTimeStore {
    public static final String PREFS_NAME_UPDATE_TIME = "zenlavex_homemate_updatetime";

    private static final String keyPrefix = "updateTime_";

    /**
     * The log line runs before the null check, so a null key is logged and then ignored.
     */
    public static void saveUpdateTime(Context context, String key, long time) {
        Logger2.getCommDebugLogger().logDebug(key + "'s latest time is " + time + "[" + DateUtil.formatDateTime(time) + "]");
        if (key == null) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME_UPDATE_TIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(updateTimeKey(key), time);
        editor.commit();
    }

    public static void resetUpdateTime(Context context, String family) {
        if (context == null || family == null) {
            return;
        }
        if ("".equals(family) || "server".equals(family)) {
            family = FamilyManager.getCurrentFamilyId();
        }
        Logger2.getCommDebugLogger().logError("saveKey:" + family);
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME_UPDATE_TIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Writes 0 rather than removing the entry, and getUpdateTime returns 0 in both cases.
        editor.putLong(updateTimeKey(family), 0);
        editor.commit();
    }

    /**
     * A null family returns 0. "" and "server" are read as the current family id. The stored
     * milliseconds are returned as whole seconds, e.g. 1500999 gives 1500.
     */
    public static long getUpdateTime(Context context, String family) {
        if (family == null) {
            return 0;
        }
        if ("".equals(family) || "server".equals(family)) {
            family = FamilyManager.getCurrentFamilyId();
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME_UPDATE_TIME, Context.MODE_PRIVATE);
        long time = prefs.getLong(updateTimeKey(family), 0);
        String time2 = DateUtil.formatDateTime(time);
        long minTime = 0;
        Logger2.getCommDebugLogger().logDebug("get " + family + "'s latest time is " + time + "[" + time2 + "],minTime:" + minTime / 1000);
        return AppConfig.isTestMode ? time / 1000 : time / 1000;
    }

    public static void clearUpdateTimes(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME_UPDATE_TIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Rewrites every stored entry, with each change committed separately.
     */
    public static void resetAllUpdateTimes(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME_UPDATE_TIME, Context.MODE_PRIVATE);
        Map<String, ?> allUpdateTimes = prefs.getAll();
        if (allUpdateTimes != null && !allUpdateTimes.isEmpty()) {
            for (Map.Entry<String, ?> entry : allUpdateTimes.entrySet()) {
                SharedPreferences.Editor editor = prefs.edit();
                // A stored value of 1001 ms is read back by getUpdateTime as 1 second, because
                // 1001 / 1000 = 1.
                editor.putLong(entry.getKey(), 1001);
                editor.commit();
            }
        }
    }

    public static void logAllUpdateTimes(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME_UPDATE_TIME, Context.MODE_PRIVATE);
        Map<String, ?> allUpdateTimes = prefs.getAll();
        Logger2.getCommDebugLogger().logError("showAllUpdateTime()-allUpdateTimes:" + allUpdateTimes);

    }

    private static String updateTimeKey(String key) {
        return keyPrefix + key;
    }

    public static void clearAllPrefs() {
        SharedPrefsCache.clearFile(PREFS_NAME_UPDATE_TIME);
    }

    /**
     * Returns an empty list for a null context. Otherwise it lists every key in the file with the
     * prefix removed.
     */
    public static List<String> getUpdateTimeKeys(Context context) {
        List<String> result = new ArrayList<>();
        if (context == null) {
            return result;
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME_UPDATE_TIME, Context.MODE_PRIVATE);
        if (prefs == null) {
            return result;
        }

        Set<? extends Map.Entry<String, ?>> allPrefs = prefs.getAll().entrySet();
        for (Map.Entry<String, ?> entry : allPrefs) {
            // Relies on every key carrying the prefix, as all writers here add it. For example,
            // "updateTime_42" gives "42".
            result.add(entry.getKey().substring(keyPrefix.length()));
        }

        return result;
    }
}
