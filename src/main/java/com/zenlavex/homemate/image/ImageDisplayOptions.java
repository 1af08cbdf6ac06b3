/*
 * Holds the settings for showing one image, built with the nested Builder, which writes into a
 * single instance and returns that same instance from build. Placeholders are kept as drawable
 * resource ids and turned into drawables only when a getter is called, with 0 meaning none. By
 * default caching in memory and on disk is on, decoding uses IN_SAMPLE_POWER_OF_2 into ARGB_8888,
 * there is no delay and no displayer, and the view is not reset before loading.
 */
package com.zenlavex.homemate.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * How one image is shown: placeholder drawables (resource ids, 0 for none), caching, decoding
 * and the displayer.
 */
public class ImageDisplayOptions {

    /**
     * Decoding modes the options can ask for; IN_SAMPLE_POWER_OF_2 is the default set below.
     */
    public enum ScaleType {
        NONE, NONE_SAFE, IN_SAMPLE_POWER_OF_2, IN_SAMPLE_INT, EXACTLY, EXACTLY_STRETCHED
    }

    /**
     * Drawable resource ids, 0 by field default, which the getters turn into a null drawable
     * instead of a lookup.
     */
    private int imageResOnLoading;
    private int imageResForEmptyUri;
    private int imageResOnFail;
    private boolean resetViewBeforeLoading;
    /**
     * Milliseconds, going by the builder's parameter name; 0 unless setDelayBeforeLoading is
     * called.
     */
    private int delayBeforeLoading;
    private boolean considerExifParams;
    private boolean cacheInMemory = true;
    private boolean cacheOnDisk = true;
    private ScaleType scaleType = ScaleType.IN_SAMPLE_POWER_OF_2;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private BitmapDisplayer displayer;

    /**
     * Resolves the id against the Resources passed in at call time rather than keeping a drawable;
     * with id 0 it returns null and never calls into the resources.
     */
    public Drawable getImageOnLoading(Resources resources) {
        return imageResOnLoading != 0 ? resources.getDrawable(imageResOnLoading) : null;
    }

    public Drawable getImageForEmptyUri(Resources resources) {
        return imageResForEmptyUri != 0 ? resources.getDrawable(imageResForEmptyUri) : null;
    }

    public Drawable getImageOnFail(Resources resources) {
        return imageResOnFail != 0 ? resources.getDrawable(imageResOnFail) : null;
    }

    public boolean isResetViewBeforeLoading() {
        return resetViewBeforeLoading;
    }

    public boolean isConsiderExifParams() {
        return considerExifParams;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    public int getDelayBeforeLoading() {
        return delayBeforeLoading;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public BitmapDisplayer getDisplayer() {
        return displayer;
    }

    /**
     * Builds the options step by step; what is not set keeps the defaults above.
     */
    public static class Builder {

        /**
         * Each setter writes into this one object and build hands it out as it is. A setter called
         * after build therefore also changes the options already returned, and repeated build
         * calls return the same object.
         */
        private final ImageDisplayOptions options = new ImageDisplayOptions();

        public Builder setLoadingImage(int resId) {
            options.imageResOnLoading = resId;
            return this;
        }

        public Builder setEmptyUriImage(int resId) {
            options.imageResForEmptyUri = resId;
            return this;
        }

        public Builder setFailImage(int resId) {
            options.imageResOnFail = resId;
            return this;
        }

        public Builder setResetViewBeforeLoading(boolean resetViewBeforeLoading) {
            options.resetViewBeforeLoading = resetViewBeforeLoading;
            return this;
        }

        public Builder setDelayBeforeLoading(int delayMillis) {
            options.delayBeforeLoading = delayMillis;
            return this;
        }

        public Builder setCacheInMemory(boolean cacheInMemory) {
            options.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder setCacheOnDisk(boolean cacheOnDisk) {
            options.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder setScaleType(ScaleType scaleType) {
            options.scaleType = scaleType;
            return this;
        }

        public Builder setBitmapConfig(Bitmap.Config bitmapConfig) {
            options.bitmapConfig = bitmapConfig;
            return this;
        }

        public ImageDisplayOptions build() {
            return options;
        }
    }
}
