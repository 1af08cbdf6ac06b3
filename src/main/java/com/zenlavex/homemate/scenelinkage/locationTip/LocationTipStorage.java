/*
 * Keeps a per-family flag recording that the location automation tip was shown. The flag lives in
 * SharedPrefsCache under a key combining the family id with a fixed prefix; markTipShown sets it
 * and isTipShown reads it.
 */
package com.zenlavex.homemate.scenelinkage.locationTip;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;

public class LocationTipStorage {

    private static final String TIP_KEY_PREFIX = "locationTip";

    public static void markTipShown(String familyId) {
        SharedPrefsCache.putBoolean(SharedPrefsCache.concat(familyId, TIP_KEY_PREFIX), true);
    }

    /**
     * 判断家庭是否显示过弹框
     * @param familyId
     */
    public static boolean isTipShown(String familyId) {
        return SharedPrefsCache.getBoolean2(SharedPrefsCache.concat(familyId, TIP_KEY_PREFIX));
    }
}
