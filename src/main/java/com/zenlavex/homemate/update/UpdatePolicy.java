/*
 * Allows an update only while downloading is flagged and the download is not yet marked complete.
 */
package com.zenlavex.homemate.update;

import android.content.Context;

import com.zenlavex.homemate.prefs.AppDownloadPrefs;

/**
 * 升级策略
 */
public class UpdatePolicy {

    public static boolean isUpdateAllowed(Context c, UpdateInfo info) {
        return AppDownloadPrefs.isDownloading(c)
                && !AppDownloadPrefs.isDownloaded(c);
    }
}
