/*
 * Stores per-user heartbeat success times, in whole seconds since the epoch, in the
 * shared-preferences cache under "HeartbeatSuccessTime_" plus the user id.
 */
package com.zenlavex.homemate.model.heartbeat;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;

/**
 * 存储发送心跳包执行成功的时间
 */
public class HeartbeatTimeStore extends SharedPrefsCache {

    private static final String KEY_PREFIX = "HeartbeatSuccessTime_";

    /**
     * 保存心跳包发送成功的时间
     *
     * @param userId 用户id
     */
    public static void saveSuccessTime(String userId) {
        putInt(buildKey(userId), (int) (System.currentTimeMillis() / 1000L));
    }

    /**
     * 获取心跳包发送成功的时间
     *
     * @param userId 用户id
     */
    public static int getSuccessTime(String userId) {
        return getInt2(buildKey(userId));
    }

    private static String buildKey(String userId) {
        // For user "u1" the key is "HeartbeatSuccessTime_u1"; a null id gives
        // "HeartbeatSuccessTime_null".
        return KEY_PREFIX + userId;
    }

    public static void initPrefsName() {
        removeKeysContaining("Constant.SPF_NAME", KEY_PREFIX);
    }
}
