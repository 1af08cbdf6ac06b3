package com.zenlavex.homemate.user.cache;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;

/**
 * 用户同意协议Cache。
 */
public class LicenseCache {

    private static final String LICENSE_CACHE_PREFIX = "userLinceseCache_";

    public static void setLicenseAccepted(String userName, boolean accepted) {
        SharedPrefsCache.putBoolean(buildCacheKey(userName), accepted);
    }

    public static boolean isLicenseAccepted(String userName) {
        return SharedPrefsCache.getBoolean2(buildCacheKey(userName));
    }

    /**
     * The key is the prefix plus the user name, so acceptance is kept per user. Changing the
     * prefix spelling leaves earlier stored values unread.
     */
    private static String buildCacheKey(String userName) {
        String key = LICENSE_CACHE_PREFIX + userName;
        return SharedPrefsCache.getCacheKey(key);
    }
}
