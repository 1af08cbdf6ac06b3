/*
 * Stores one long timestamp per table key in a private SharedPreferences file whose name is the
 * string from getCachePrefix, and each stored key is that same prefix followed by the caller's
 * key. LoadTableManager reads the value before a load to pick the time it sends with its requests,
 * and writes it after a load finishes. removeCache deletes entries by substring match on stored
 * keys, while clearCache and clearAll wipe the whole file.
 */
package com.zenlavex.homemate.core.load.loadtable;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.log.Logger2;

import java.util.Map;

/**
 * 缓存每张表的最新更新时间
 */
public class LoadTableCache {
    /**
     * 保存指定表的更新时间
     *
     * @param key                     key
     * @param latestTableMaxTimeStamp 最新的更新时间戳
     */
    public static void saveLatestUpdateTime(Context context, String key, long latestTableMaxTimeStamp) {
        Logger2.getCommLogger().info((Object) ("key:" + key + ",latestUpdateTime:" + latestTableMaxTimeStamp));
        // The key is logged before this check, so an empty key still shows up in the log even
        // though nothing is written.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            SharedPreferences shared = context.getSharedPreferences(getCachePrefix(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putLong(buildKey(key), latestTableMaxTimeStamp);
            // commit writes synchronously, so the value is stored before this method returns; any
            // failure is only logged.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().info(e);
        }
    }

    /**
     * 获取指定表的最新更新时间
     *
     * @param key     key
     * @return 最新更新时间 错误：-1
     */
    public static long getLatestUpdateTime(Context context, String key) {
        Logger2.getCommLogger().debug((Object) ("key:" + key));
        // Returns -1 when context is null, the key is empty, or the read throws. A key that was
        // never saved yields 0 instead, so "unknown" and "no history" stay distinct.
        long latestUpdateTime = -1;
        if (context == null || TextUtils.isEmpty(key)) {
            return latestUpdateTime;
        }
        try {
            SharedPreferences shared = context.getSharedPreferences(getCachePrefix(), Context.MODE_PRIVATE);
            latestUpdateTime = shared.getLong(buildKey(key), 0);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().info(e);
        }
        return latestUpdateTime;
    }

    /**
     * 移除指定表的最新更新时间
     *
     * @param key     key
     */
    public static void removeCache(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            SharedPreferences shared = context.getSharedPreferences(getCachePrefix(), Context.MODE_PRIVATE);
            Map<String, ?> stringMap = shared.getAll();
            SharedPreferences.Editor editor = shared.edit();
            for (Map.Entry<String, ?> entry : stringMap.entrySet()) {
                String entryKey = entry.getKey();
                // Matching is by substring on the full stored key, so key "ab" also removes the
                // entry saved for "abc". Because the prefix is part of every stored key, passing
                // part of it removes all entries.
                if (entryKey.contains(key)) {
                    editor.remove(entryKey);
                }
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().info(e);
        }
    }

    /**
     * 清空所有表的最后修改时间
     */
    public static void clearCache(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences cacheSetting = context.getSharedPreferences(getCachePrefix(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = cacheSetting.edit();
        edit.clear();
        edit.commit();
    }

    /**
     * Example: key "t1" is stored as "HomeMate_LoadTable_cache_t1".
     */
    private static String buildKey(String key) {
        return new StringBuilder().append(getCachePrefix()).append(key).toString();
    }

    /**
     * Passes the file name to SharedPrefsCache; unlike clearCache it needs no Context.
     */
    public static void clearAll() {
        SharedPrefsCache.clearFile(getCachePrefix());
    }

    public static String getCachePrefix() {
        return "HomeMate_LoadTable_cache_";
    }
}
