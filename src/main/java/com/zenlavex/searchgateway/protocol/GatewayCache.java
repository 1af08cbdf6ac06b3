/*
 * Stores string key-value pairs in a process-wide static map. The Context arguments are accepted
 * but never read.
 */
package com.zenlavex.searchgateway.protocol;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class GatewayCache {
    private static ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();

    public static void putValue(Context context, String key, String value) {
        // Null or empty keys and values are dropped silently, so no stored value is ever empty.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        cache.put(key, value);
    }

    public static String getValue(Context context, String key) {
        if (!TextUtils.isEmpty(key) && cache.containsKey(key)) {
            return cache.get(key);
        }
        // Null for an empty key or one that was never stored.
        return null;
    }
}
