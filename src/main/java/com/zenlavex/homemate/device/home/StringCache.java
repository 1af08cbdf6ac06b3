/*
 * A process-wide string map reached through static synchronized put and get. put ignores a null or
 * empty key or value, and get returns null for such keys and for missing ones.
 */
package com.zenlavex.homemate.device.home;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class StringCache {

    private static Map<String, String> cache = new HashMap<String, String>(3);

    public synchronized static void put(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            cache.put(key, value);
        }
    }

    public synchronized static String get(String key) {
        if (!TextUtils.isEmpty(key) && cache.containsKey(key)) {
            return cache.get(key);
        }
        return null;
    }
}
