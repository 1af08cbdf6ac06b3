/*
 * Saves and reads a single MixPad uid through SharedPrefsCache, under a key built by
 * SharedPrefsCache.buildCacheKey from "MIXPAD_UID".
 */
package com.zenlavex.homemate.prefs;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.log.Logger2;

/**
 * MixPad数据存储sharedPref
 */
public class MixPadPrefs {

    /**
     * KEY MIXPAD 的uid
     */
    private static final String KEY_MIXPAD_UID = "MIXPAD_UID";

    /**
     * 保存MIXPAD的uid
     */
    public static void saveMixPadUid(String uid) {
        Logger2.getCommLogger().logDebug((Object) ("Save MixPad uid " + uid));
        SharedPrefsCache.putString(SharedPrefsCache.buildCacheKey(KEY_MIXPAD_UID), uid);
    }

    /**
     * MIXPAD的uid
     */
    public static String getMixPadUid() {
        // The read must go through the same buildCacheKey call as the save to find the entry.
        return SharedPrefsCache.getString2(SharedPrefsCache.buildCacheKey(KEY_MIXPAD_UID));
    }
}
