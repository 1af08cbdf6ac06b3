/*
 * Stores, per mode, a flag in shared-preference storage that marks that mode's data as loaded. The
 * key combines the mode with a fixed suffix, markLoaded sets the flag, and isLoaded reads it back.
 */
package com.zenlavex.homemate.scenelinkage.individuation;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;

/**
 * 个性化数据加载记录
 */
public class IndividuationRecord {
    private static String recordKey = "loadIndividuationDataRecord";
    public static void markLoaded(String mode) {
        String key = buildKey(mode);
        SharedPrefsCache.putBoolean(key, true);
    }

    public static boolean isLoaded(String mode) {
        String key = buildKey(mode);
        return SharedPrefsCache.getBoolean2(key);
    }

    private static String buildKey(String mode){
        return SharedPrefsCache.concat(mode, recordKey);
    }
}
