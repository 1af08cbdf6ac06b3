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

    public enum ScaleType {
        NONE, NONE_SAFE, IN_SAMPLE_POWER_OF_2, IN_SAMPLE_INT, EXACTLY, EXACTLY_STRETCHED
    }

    private int imageResOnLoading;
    private int imageResForEmptyUri;
    private int imageResOnFail;
    private boolean resetViewBeforeLoading;
    private boolean considerExifParams;
    private boolean cacheInMemory = true;
    private boolean cacheOnDisk = true;
    private ScaleType scaleType = ScaleType.IN_SAMPLE_POWER_OF_2;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private BitmapDisplayer displayer;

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

    public ScaleType getScaleType() {
        return scaleType;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public BitmapDisplayer getDisplayer() {
        return displayer;
    }
}
