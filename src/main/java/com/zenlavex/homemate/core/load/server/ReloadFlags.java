/*
 * Per-family persistent flag in SharedPrefsCache saying that all server data of that family must
 * be read again; LoadMigration sets it during upgrades.
 */
package com.zenlavex.homemate.core.load.server;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;

/**
 * 服务器重新读全量数据的标记
 */

public class ReloadFlags {

    private static String RELOAD_KEY = "reloadServerAllData";

    public static void markReload(String familyId) {
        String key = buildKey(familyId);
        SharedPrefsCache.putBoolean(key, true);
    }

    public static boolean isReloadMarked(String familyId) {
        String key = buildKey(familyId);
        return SharedPrefsCache.getBoolean2(key);
    }

    public static void clearReload(String familyId) {
        SharedPrefsCache.removeDefaultKeysContaining(buildKey(familyId));
    }

    private static String buildKey(String familyId) {
        // Each family gets its own key, built from its id and the fixed suffix.
        return SharedPrefsCache.concat(familyId, RELOAD_KEY);
    }
}
