package com.zenlavex.homemate.image;

import android.widget.ImageView;

import com.zenlavex.homemate.image.loader.ImageLoaderWrapper;

/**
 * Shows images in views (e.g. a room background from a local file:// uri) through the app's
 * image loader.
 */
public class ImageDisplayHelper {
    private static final ImageDisplayHelper instance = new ImageDisplayHelper();
    private final ImageLoaderInterface loader = new ImageLoaderWrapper();

    private ImageDisplayHelper() {
    }

    public static ImageDisplayHelper getInstance() {
        return instance;
    }

    public void displayImage(String uri, ImageView imageView) {
        loader.displayImage(uri, imageView);
    }
}
