/*
 * Persists upgrade data in SharedPrefsCache: the last reminder time for each upgrade, and one
 * serialized UpdateInfo under a fixed key.
 */
package com.zenlavex.homemate.update;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.json.JsonParser2;

public class UpgradeInfoStore {

    private static final String KEY_UPGRADE_INFO = "key_upgradeInfo";

    public static void saveRemindTime(UpdateInfo upgradeInfo) {
        if (upgradeInfo != null) {
            // The key combines the id and the version, so a new version starts with no stored
            // reminder time. The time is stored in whole seconds as an int, the unit UpdateChecker
            // compares against.
            String key = SharedPrefsCache.buildCacheKey(upgradeInfo.getId() + "_" + upgradeInfo.getVersion());
            SharedPrefsCache.putInt(key, (int) (System.currentTimeMillis() / 1000));
        }
    }

    public static int getRemindTime(UpdateInfo upgradeInfo) {
        if (upgradeInfo != null) {
            String key = SharedPrefsCache.buildCacheKey(upgradeInfo.getId() + "_" + upgradeInfo.getVersion());
            return SharedPrefsCache.getInt2(key);
        }
        // Returns -1 when no info is given.
        return -1;
    }

    /**
     * 清除升级的信息
     */
    public static void clearUpgradeInfo() {
        SharedPrefsCache.removeDefaultKey(SharedPrefsCache.buildCacheKey(KEY_UPGRADE_INFO));
    }

    public static void saveUpgradeInfo(UpdateInfo upgradeInfo) {
        if (upgradeInfo != null) {
            String json = JsonParser2.getInstance().toJson2(upgradeInfo);
            SharedPrefsCache.putString(SharedPrefsCache.buildCacheKey(KEY_UPGRADE_INFO), json);
        }
    }

    public static UpdateInfo loadUpgradeInfo() {
        String value = SharedPrefsCache.getString2(SharedPrefsCache.buildCacheKey(KEY_UPGRADE_INFO));
        // A null from the cache means nothing is stored, and this method then returns null.
        if (value != null) {
            return JsonParser2.getInstance().fromJson2(value.toString(), UpdateInfo.class);
        }
        return null;
    }
}
