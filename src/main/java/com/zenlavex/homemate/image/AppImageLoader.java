package com.zenlavex.homemate.image;

import android.widget.ImageView;

import com.zenlavex.homemate.image.loader.ImageLoaderWrapper;

/**
 * Loads the pictures that the app settings name (tab and my-center icons, ads).
 */
public class AppImageLoader {

    private static final AppImageLoader instance = new AppImageLoader();
    private final ImageLoaderInterface loader = new ImageLoaderWrapper();

    private AppImageLoader() {
    }

    public static AppImageLoader getInstance() {
        return instance;
    }

    public void displayImage(String uri, ImageView imageView) {
        loader.displayImage(uri, imageView);
    }

    /**
     * Loads the picture into the cache before it is shown.
     */
    public void preload(String uri) {
        loader.loadImage(uri, null);
    }
}
