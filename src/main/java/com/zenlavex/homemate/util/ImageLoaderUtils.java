/*
 * Static wrappers over the ImageLoader singleton: a one-time set-up with a context, and dropping
 * the cached image of one URL.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.image.ImageLoader;

import java.io.IOException;

/**
 * 图片加载器的初始化与缓存清理
 */
public class ImageLoaderUtils {

    /**
     * 初始化图片加载器，已初始化时不再重复初始化
     */
    public static void initImageLoader(Context context) throws IOException {
        ImageLoader.getInstance().init(context);
    }

    /**
     * 清除url对应的内存缓存和磁盘缓存，下次加载时重新下载
     */
    public static void clearImageCache(String url) {
        // Both caches are cleared so that neither can serve the old image.
        ImageLoader.getInstance().removeMemoryCache(url);
        ImageLoader.getInstance().removeDiskCache(url);
    }
}
