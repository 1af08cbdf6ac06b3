/*
 * Process-wide singleton that holds a synchronized string-to-string map and a Glide LruBitmapPool.
 * The pool is built lazily, and its size comes from MemorySizeCalculator for the context given on
 * the first call.
 */
package com.zenlavex.core;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

import java.util.HashMap;
import java.util.Map;

public class MemoryCache {

    private Map<String, String> cache = new HashMap<>();
    private static MemoryCache instance;
    private static LruBitmapPool bitmapPool;

    private MemoryCache() {
    }

    public static synchronized MemoryCache getInstance() {
        if (instance == null) {
            instance = new MemoryCache();
        }
        return instance;
    }

    public LruBitmapPool getBitmapPool(Context context) {
        // The pool is static and built only on the first call, so contexts passed on later calls
        // are ignored.
        if (bitmapPool == null) {
            int maxSize = new MemorySizeCalculator(context).getBitmapPoolSize();
            bitmapPool = new LruBitmapPool(maxSize);
        }
        return bitmapPool;
    }


    public synchronized void put(String key, String value) {
        cache.put(key, value);
    }

    public synchronized String get(String key) {
        // A missing key and a key stored with a null value both give null.
        if (cache.containsKey(key)) {
            return cache.get(key);
        }
        return null;
    }
}
