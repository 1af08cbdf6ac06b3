/*
 * Lists what the app asks of an image loader: setup with a context, several ways of showing an
 * image in a view, loading without a view, removing cached copies by uri, and pausing and resuming
 * loads.
 */
package com.zenlavex.homemate.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * What the app asks of an image loader.
 */
public interface ImageLoaderInterface {
    void init(Context context);

    void displayImage(String uri, ImageView imageView);

    void displayThumbnail(String uri, ImageView imageView);

    void displayPlain(String uri, ImageView imageView);

    void displayImage(String uri, ImageView imageView, ImageLoadingListener listener);

    void displayImageWithOptions(String uri, ImageView imageView, ImageDisplayOptions options, ImageLoadingListener listener);

    void displayImageSized(String uri, ImageView imageView, int radius, int height);

    void displayRoundedImage(String uri, ImageView imageView, int radius);

    Bitmap loadBitmap(String uri);

    /**
     * ImageLoader.loadUri passes a null listener here, so an implementation has to accept one.
     */
    void loadImage(String uri, ImageLoadingListener listener);

    void removeMemoryCache(String url);

    void removeDiskCache(String url);

    void pauseLoading();

    void resumeLoading();
}
