/*
 * Stores two release-build switches, whether logs are printed and whether they are saved, as
 * booleans in SharedPrefsCache under fixed keys. Each setter writes one key and the matching
 * getter reads that key back through getBoolean2.
 */
package com.zenlavex.homemate.common.log;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;

public class ReleaseLogConfig {
    private static final String PRINT_LOG_KEY = "printLogAtRelease";
    private static final String SAVE_LOG_KEY = "saveLogAtRelease";

    public static void setPrintEnabled(boolean enabled) {
        SharedPrefsCache.putBoolean(PRINT_LOG_KEY, enabled);
    }

    public static boolean isPrintEnabled() {
        return SharedPrefsCache.getBoolean2(PRINT_LOG_KEY);
    }

    public static void setSaveEnabled(boolean enabled) {
        SharedPrefsCache.putBoolean(SAVE_LOG_KEY, enabled);
    }

    public static boolean isSaveEnabled() {
        return SharedPrefsCache.getBoolean2(SAVE_LOG_KEY);
    }

}
