/*
 * Persists two independent boolean flags about an app update package, one saying a download is in
 * progress and one saying it has finished, in the shared "ViHome_SPF" preferences file. Each
 * setter writes its own key and each getter reads it back. Setting one flag leaves the other
 * unchanged.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * APP更新包下载状态缓存工具。
 */
public class AppDownloadPrefs {

    /**
     * Both keys share the "ViHome_SPF" file with other preference classes, so their names must not
     * collide with keys written there.
     */
    private static final String downloadedKey = "zenlavex_homemate_app_download_cache";
    private static final String downloadingKey = "zenlavex_homemate_app_downloading_cache";

    /**
     * 将app更新包的下载状态记录为正在下载
     *
     * @param status  - 下载状态, 若为true，则正在下载
     */
    public static void setDownloading(Context context, boolean status) {
        // A null context makes the write a silent no-op.
        if (context == null) return;
        SharedPreferences.Editor editor = context
                .getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        editor.putBoolean(downloadingKey, status);
        // commit writes synchronously, so a following isDownloading call sees the new value.
        editor.commit();
    }

    /**
     * 获取app更新包下载的状态
     *
     * @return app更新包下载的状态
     */
    public static boolean isDownloading(Context context) {
        // Returns false both for a null context and for a key never written, so callers cannot
        // tell these apart.
        if (context == null) return false;
        return context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE)
                .getBoolean(downloadingKey, false);
    }

    /**
     * 将app更新包的下载状态记录为已下载
     */
    public static void setDownloaded(Context context, boolean status) {
        if (context == null) return;
        SharedPreferences.Editor editor = context
                .getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        editor.putBoolean(downloadedKey, status);
        editor.commit();
    }

    /**
     * 获取app更新包下载的状态
     *
     * @return 是否已下载过app更新包
     */
    public static boolean isDownloaded(Context context) {
        if (context == null) return false;
        return context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE)
                .getBoolean(downloadedKey, false);
    }

}
