package com.zenlavex.homemate.image;

/**
 * Callbacks of an image that ImageLoadHelper loads; the same as ImageLoadingListener.
 */
public interface ImageLoadCallback extends ImageLoadingListener {
}
