package com.zenlavex.homemate.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenlavex.homemate.image.loader.ImageLoaderWrapper;

/**
 * The app's image loader (through ImageLoaderInterface). The forms with a resource id show that
 * drawable until the image has loaded.
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();
    private final ImageLoaderInterface loader = new ImageLoaderWrapper();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public void init(Context context) {
        loader.init(context);
    }

    public void displayImage(String uri, ImageView imageView) {
        loader.displayImage(uri, imageView);
    }

    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        loader.displayImage(uri, imageView, listener);
    }

    public void displayImage(String uri, ImageView imageView, ImageDisplayOptions options,
                             ImageLoadingListener listener) {
        loader.displayImageWithOptions(uri, imageView, options, listener);
    }

    public void displayImage(String uri, ImageView imageView, int placeholderResId) {
        imageView.setImageResource(placeholderResId);
        loader.displayImage(uri, imageView);
        if (TextUtils.isEmpty(uri)) {
            // nothing will load: the loader has emptied the view, which shows the drawable again
            imageView.setImageResource(placeholderResId);
        }
    }

    /**
     * Without memory copies (large pictures such as room backgrounds).
     */
    public void showImage(String uri, ImageView imageView) {
        loader.displayPlain(uri, imageView);
    }

    public Bitmap loadBitmap(String uri) {
        return loader.loadBitmap(uri);
    }

    /**
     * Loads the image into the cache ahead of its showing.
     */
    public void loadUri(String uri) {
        loader.loadImage(uri, null);
    }

    /**
     * Loads the image into the cache without a view (e.g. the launch advertisement), telling the
     * listener how the load went.
     */
    public void loadImage(String uri, ImageLoadingListener listener) {
        loader.loadImage(uri, listener);
    }

    public void removeMemoryCache(String uri) {
        loader.removeMemoryCache(uri);
    }

    public void removeDiskCache(String uri) {
        loader.removeDiskCache(uri);
    }

    /**
     * Drops the cached copies of the image, so that the next showing loads it again.
     */
    public void evictCache(String uri) {
        loader.removeMemoryCache(uri);
        loader.removeDiskCache(uri);
    }

    /**
     * Drops every image kept in memory (on logout).
     */
    public void clearMemoryCache() {
        com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (imageLoader.isInited()) {
            imageLoader.clearMemoryCache();
        }
    }

    /**
     * Drops every image kept on disk (on logout).
     */
    public void clearDiskCache() {
        com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (imageLoader.isInited()) {
            imageLoader.clearDiskCache();
        }
    }
}
