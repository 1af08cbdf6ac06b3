package com.zenlavex.homemate.image;

import com.zenlavex.homemate.image.loader.ImageLoaderWrapper;

/**
 * Loads images into the image cache without a view (e.g. the launch advertisement ahead of its
 * showing), through the app's image loader.
 */
public class ImageLoadHelper {
    private static final ImageLoadHelper instance = new ImageLoadHelper();
    private final ImageLoaderInterface loader = new ImageLoaderWrapper();

    private ImageLoadHelper() {
    }

    public static ImageLoadHelper getInstance() {
        return instance;
    }

    public void loadImage(String uri, ImageLoadCallback callback) {
        loader.loadImage(uri, callback);
    }
}
