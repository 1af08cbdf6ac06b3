package com.zenlavex.homemate.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Callbacks of one image load, by the image's uri.
 */
public interface ImageLoadingListener {
    void onLoadingStarted(String uri, View view);

    void onLoadingFailed(String uri, View view, Throwable cause);

    void onLoadingComplete(String uri, View view, Bitmap bitmap);

    void onLoadingCancelled(String uri, View view);
}
