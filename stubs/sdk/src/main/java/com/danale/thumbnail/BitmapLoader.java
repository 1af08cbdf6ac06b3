// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the in-memory cache of alarm thumbnails, by message id.
package com.danale.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapLoader {
    private static BitmapLoader instance;
    private final LruCache<String, Bitmap> memoryCache;

    private BitmapLoader() {
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public static synchronized BitmapLoader getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapLoader();
        }
        return instance;
    }

    public Bitmap getBitmapFromMemoryCache(String key) {
        return key == null ? null : memoryCache.get(key);
    }

    public boolean containsBitmapFromMemoryCache(String key) {
        return getBitmapFromMemoryCache(key) != null;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }
}
