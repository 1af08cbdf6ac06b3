/*
 * Routes the app's image requests to the Universal Image Loader singleton. Each display or load
 * call picks a DisplayImageOptions preset from the nested ImageOptions factory, wraps the caller's
 * listener in ListenerAdapter and forwards to ImageLoader.getInstance(). If the singleton is not
 * yet initialised, the call only logs an error, so init must run first. init configures the shared
 * singleton once, under a lock, with memory and disk caches and download timeouts. Cache removal
 * and pause/resume also need the write-storage permission and do nothing without it.
 */
package com.zenlavex.homemate.image.loader;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.image.ImageDisplayOptions;
import com.zenlavex.homemate.image.ImageLoaderInterface;
import com.zenlavex.homemate.image.ImageLoadingListener;
import com.zenlavex.homemate.util.PermissionUtil;

import java.io.File;
import java.io.IOException;

/**
 * <p>
 *     对Android-Universal-Image-Loader进行包装。
 * </p>
 */
public class ImageLoaderWrapper implements ImageLoaderInterface {

    /**
     * Monitor for init, so two threads calling init at once cannot both see the loader as
     * uninitialised and configure it twice.
     */
    private static final String lock = "a";
    
    @Override
    public void displayImage(String uri, ImageView imageView) {
        // Default preset: memory and disk caching with EXIF orientation honoured, and no listener.
        doDisplay(uri, imageView, ImageOptions.createDefaultOptions(), null);
    }

    @Override
    public void displayThumbnail(String uri, ImageView imageView) {
        // Thumbnails use the RGB_565 preset, which decodes at 2 bytes per pixel instead of 4 for
        // ARGB_8888; e.g. a 200x200 thumbnail takes 80,000 bytes rather than 160,000.
        doDisplay(uri, imageView, ImageOptions.createRgbOptions(), null);
    }

    @Override
    public void displayPlain(String uri, ImageView imageView) {
        // Plain preset is like the thumbnail one but never written to the disk cache, so once
        // evicted from memory the image is fetched again.
        doDisplay(uri, imageView, ImageOptions.createPlainOptions(), null);
    }

    @Override
    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        doDisplay(uri, imageView, ImageOptions.createDefaultOptions(), listener);
    }

    @Override
    public void displayImageWithOptions(String uri, ImageView imageView, ImageDisplayOptions options, ImageLoadingListener listener) {
        // The app-level options are translated field by field into library options; see
        // createOptionsFrom.
        doDisplay(uri, imageView, ImageOptions.createOptionsFrom(options), listener);
    }

    @Override
    public void displayImageSized(String uri, ImageView imageView, int radius, int height) {
        // The first int goes to the preset as the placeholder drawable and the second as the
        // corner radius; see createSizedOptions.
        doDisplay(uri, imageView, ImageOptions.createSizedOptions(radius, height), null);
    }

    @Override
    public void displayRoundedImage(String uri, ImageView imageView, int radius) {
        // The int is the drawable resource shown for an empty URI or on failure, not a radius; the
        // loaded image itself is cropped to a circle.
        doDisplay(uri, imageView, ImageOptions.createRoundedOptions(radius), null);
    }

    @Override
    public Bitmap loadBitmap(String uri) {
        // Checked before the loader is consulted; null and "" both give a null bitmap.
        if (TextUtils.isEmpty(uri)) {
            Logger2.getImageLogger().logError("url must not be null");
            return null;
        }
        if (isInited()) {
            // Blocks the calling thread until the image is read from cache or downloaded and
            // decoded; null if loading fails.
            return ImageLoader.getInstance().loadImageSync(uri, ImageOptions.createDefaultOptions());
        } else {
            Logger2.getImageLogger().logError("the imageloader is not inited");
            return null;
        }
    }

    @Override
    public void loadImage(String uri, ImageLoadingListener listener) {
        if (isInited()) {
            // Asynchronous: the bitmap arrives through the listener's onLoadingComplete, not a
            // return value, and no view is involved; a null listener is accepted by
            // ListenerAdapter.
            ImageLoader.getInstance().loadImage(uri, ImageOptions.createDefaultOptions(), new ListenerAdapter(listener));
        } else {
            Logger2.getImageLogger().logError("the imageloader is not inited");
        }
    }

    /**
     * Common path for every display variant; when the loader is not initialised the view is left
     * untouched and only an error is logged.
     */
    private void doDisplay(String uri, ImageView imageView, DisplayImageOptions config, ImageLoadingListener listener) {
        if (isInited()) {
            ImageLoader.getInstance().displayImage(uri, imageView, config, new ListenerAdapter(listener));
        } else {
            Logger2.getImageLogger().logError("the imageloader is not inited");
        }
    }

    @Override
    public void removeMemoryCache(String url) {
        // All three checks must pass; an empty URL, a missing write-storage permission or an
        // uninitialised loader each cause a logged warning and no change to the cache.
        if(TextUtils.isEmpty(url) || !hasWriteStoragePermission() || !isInited()) {
            Logger2.getCommLogger().logWarn("Fail to remove memory cache " + url);
            return;
        }
        try {
            Logger2.getCommLogger().logDebug((Object) ("Remove memory cache " + url));
            // The memory cache keys each entry by URI plus decoded size, so this removes every
            // sized copy of the URI, not just one.
            MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    @Override
    public void removeDiskCache(String url) {
        if(TextUtils.isEmpty(url)|| !hasWriteStoragePermission() || !isInited()) {
            Logger2.getCommLogger().logWarn("Fail to remove disk cache " + url);
            return;
        }
        try {
            Logger2.getCommLogger().logDebug((Object) ("Remove disk cache " + url));
            // Removal is by the URL itself; the configured MD5 name generator maps it to the same
            // file the download wrote.
            ImageLoader.getInstance().getDiskCache().remove(url);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    @Override
    public void pauseLoading() {
        // Pausing stops new load tasks from starting until resumeLoading runs; both methods are
        // skipped silently, with no log, without the permission or before init.
        if(hasWriteStoragePermission() && isInited()) {
            ImageLoader.getInstance().pause();
        }
    }

    @Override
    public void resumeLoading() {
        if(hasWriteStoragePermission() && isInited()) {
            ImageLoader.getInstance().resume();
        }
    }

    private boolean isInited() {
        // Reads the library singleton's own flag, so it also reflects initialisation done outside
        // this class.
        return ImageLoader.getInstance().isInited();
    }

    private boolean hasWriteStoragePermission() {
        return PermissionUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    private boolean hasReadStoragePermission() {
        return PermissionUtil.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 初始化ImageLoader，已初始化时不再重复初始化。
     */
    @Override
    public void init(Context context) {
        // Check and initialisation happen under one lock so the singleton is configured only once
        // through this method.
        synchronized (lock) {
            if(!isInited()) {
                Logger2.getCommLogger().logWarn("ImageLoader还没有初始化，开始初始化");
                try {
                    // Exceptions are logged and swallowed; if one happens before ImageLoader.init
                    // runs, the loader stays uninitialised and a later init call can try again.
                    doInit(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                }
            } else {
                Logger2.getCommLogger().logInfo((Object) "ImageLoader is inited.");
            }
        }
    }

    /**
     * The caught IOException comes from the LruDiskCache constructor; other exceptions propagate
     * to init's catch.
     */
    private void doInit(Context context) {
        try {
            context.getFilesDir();
            Logger2.getCommLogger().logWarn("有存储权限，ImageLoader初始化");
            // The disk cache lives in the app's internal files directory, which needs no storage
            // permission.
            File cacheDir = context.getFilesDir();
            // Used as the configuration default below: memory and disk caching, with images
            // decoded to exactly the target size.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true).build();

            // Memory entries are capped at 720x1280 pixels, 5 loader threads run at priority 3,
            // the memory cache gets 13% of the app's maximum heap, and LIFO order serves the
            // newest request first. The disk cache holds at most 50 * 1024 * 1024 = 52,428,800
            // bytes or 100 files, with MD5 file names and no reserve directory. Downloads time out
            // after 3000 ms to connect and 5000 ms to read. Of the two defaultDisplayImageOptions
            // calls, the later one is the value that takes effect.
            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                    // 限定保存在内存中的图片最大宽高
                    .memoryCacheExtraOptions(720, 1280)
                    .threadPoolSize(5)
                    .threadPriority(3).memoryCacheSizePercentage(13).tasksProcessingOrder(QueueProcessingType.LIFO)
                    //设置磁盘缓存
                    .diskCache(
                            new LruDiskCache(
                                    //缓存目录, 图片会先保存到这里, 以便下次加载的时候快速使用
                                    cacheDir,
                                    null,
                                    //文件名生成器
                                    new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator(),
                                    50 * 1024 * 1024, //最大50M
                                    100)) //最大文件数
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())

                    // 图片下载超时设置
                    .imageDownloader(new BaseImageDownloader(context, 3000, 5000))
                    .defaultDisplayImageOptions(options).build();
            // Installs the configuration into the process-wide singleton that every other method
            // here reads.
            ImageLoader.getInstance().init(configuration);//全局初始化此配置
        } catch (IOException e) {
            Logger2.getCommLogger().logError("ImageLoader初始化失败");
            Logger2.getCommLogger().logException(e);
        }
    }

    /**
     * Factories for the DisplayImageOptions presets; each call builds a fresh instance.
     */
    private static final class ImageOptions {

        /**
         * Memory only, RGB_565, EXIF honoured; the null post-processor means the decoded bitmap is
         * displayed without a post-processing step.
         */
        private static DisplayImageOptions createPlainOptions() {
            return new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .postProcessor((com.nostra13.universalimageloader.core.process.BitmapProcessor) null)
                    .build();
        }

        /**
         * Same as the plain preset but also cached on disk.
         */
        private static DisplayImageOptions createRgbOptions() {
            return new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
        }

        /**
         * default config
         */
        private static DisplayImageOptions createDefaultOptions() {
            // Leaves bitmapConfig at the library default of ARGB_8888, so transparency is kept.
            return new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        /**
         * radius is used as the drawable resource id for an empty URI and for failure, and height
         * as the corner radius in pixels for RoundedBitmapDisplayer; e.g. (placeholderId, 12)
         * shows that drawable on failure and rounds loaded images with 12 px corners.
         */
        private static DisplayImageOptions createSizedOptions(int radius, int height) {
            return new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(radius)
                    .showImageOnFail(radius)
                    .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(height))
                    .considerExifParams(true)
                    .build();
        }

        /**
         * corner is the drawable resource id for an empty URI and for failure;
         * CircleBitmapDisplayer crops the loaded bitmap to a circle after EXACTLY scaling decodes
         * it to the view's size.
         */
        private static DisplayImageOptions createRoundedOptions(int corner) {
            return new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(corner)
                    .showImageOnFail(corner)
                    .displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer())
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .considerExifParams(true)
                    .build();
        }

        /**
         * Copies each field of the app's options into the library builder, resolving drawables
         * with the application's Resources; options must not be null.
         */
        private static DisplayImageOptions createOptionsFrom(ImageDisplayOptions options) {
            Resources resources = ViHomeApplication.getContext().getResources();
            return new DisplayImageOptions.Builder()
                    .showImageOnLoading(options.getImageOnLoading(resources))
                    .showImageForEmptyUri(options.getImageForEmptyUri(resources))
                    .showImageOnFail(options.getImageOnFail(resources))
                    .resetViewBeforeLoading(options.isResetViewBeforeLoading())
                    .delayBeforeLoading(options.getDelayBeforeLoading())
                    .considerExifParams(options.isConsiderExifParams())
                    .cacheInMemory(options.isCacheInMemory())
                    .cacheOnDisk(options.isCacheOnDisk())
                    .imageScaleType(toScaleType(options))
                    .bitmapConfig(options.getBitmapConfig())
                    .displayer(options.getDisplayer())
                    .build();
        }

        /**
         * Maps by name onto the library enum; starts at NONE, so any value not listed falls back
         * to NONE, meaning no scaling.
         */
        private static ImageScaleType toScaleType(ImageDisplayOptions options) {
            ImageScaleType scaleType = ImageScaleType.NONE;
            switch (options.getScaleType()) {
                case NONE:
                    scaleType = ImageScaleType.NONE;
                    break;
                case NONE_SAFE:
                    scaleType = ImageScaleType.NONE_SAFE;
                    break;
                case IN_SAMPLE_POWER_OF_2:
                    scaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
                    break;
                case IN_SAMPLE_INT:
                    scaleType = ImageScaleType.IN_SAMPLE_INT;
                    break;
                case EXACTLY:
                    scaleType = ImageScaleType.EXACTLY;
                    break;
                case EXACTLY_STRETCHED:
                    scaleType = ImageScaleType.EXACTLY_STRETCHED;
                    break;
            }
            return scaleType;
        }
    }

    /**
     * Adapts library callbacks to the app's listener, each to the callback of the same name. A
     * null listener is allowed.
     */
    private static class ListenerAdapter implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

        private ImageLoadingListener listener;

        public ListenerAdapter(ImageLoadingListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLoadingStarted(String s, View view) {
            if (listener != null) {
                listener.onLoadingStarted(s, view);
            }
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            if (listener != null) {
                // Only the underlying Throwable from FailReason is passed on, so the app listener
                // cannot see the failure type.
                listener.onLoadingFailed(s, view, failReason.getCause());
            }
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            if (listener != null) {
                listener.onLoadingComplete(s, view, bitmap);
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
            if (listener != null) {
                listener.onLoadingCancelled(s, view);
            }
        }

    }

}
