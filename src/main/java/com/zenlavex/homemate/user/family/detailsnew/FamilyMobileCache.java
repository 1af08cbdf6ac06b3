/*
 * Stores a per-family boolean flag in SharedPrefsCache under a key built from a fixed prefix plus
 * the family id. setMobileCached only writes true, and isMobileCached reads the flag back.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;

public class FamilyMobileCache {

    private static final String FAMILY_MOBILE_CACHE_PREFIX = "family_mobile_cache_";

    public static void setMobileCached(String familyId) {
        String key = SharedPrefsCache.concat(FAMILY_MOBILE_CACHE_PREFIX, familyId);
        SharedPrefsCache.putBoolean(key, true);
    }

    public static boolean isMobileCached(String familyId) {
        String key = SharedPrefsCache.concat(FAMILY_MOBILE_CACHE_PREFIX, familyId);
        return SharedPrefsCache.getBoolean2(key);
    }
}
