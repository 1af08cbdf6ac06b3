/*
 * Persists and reads a single boolean flag through SharedPrefsCache, recording whether the Danale
 * initialisation has been done.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;

public class DanaleInitPrefs extends SharedPrefsCache {

    private static final String INIT_FLAG_KEY = "danale_init_flag";

    public static void markDanaleInitialized() {
        putBoolean(INIT_FLAG_KEY, true);
    }

    public static boolean isDanaleInitialized() {
        return getBoolean2(INIT_FLAG_KEY);
    }
}
