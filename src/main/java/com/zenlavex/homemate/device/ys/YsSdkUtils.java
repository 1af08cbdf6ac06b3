/*
 * Holds the version bookkeeping and file locations for the camera SDK's native libraries. The
 * installed version lives in SharedPrefsCache under one key. The extracted libraries go in a
 * folder under the app's libs directory and the downloaded archive in a folder under
 * NativeLibUtils.getSoPath, and both getters create their folder on demand. The checksum and
 * download URL are chosen by whether the device is arm64.
 */
package com.zenlavex.homemate.device.ys;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.patch.PatchFileUtils;
import com.zenlavex.homemate.nativelib.NativeLibUtils;

import java.io.File;

/**
 * 萤石SDK so库更新工具类
 */

public class YsSdkUtils {
    /**
     * True only when the saved version equals the expected one and the extracted folder holds
     * files. A different saved version also deletes that folder, while a missing one returns false
     * without deleting anything.
     */
    public static boolean isSdkVersionCurrent(Context context) {
        String sdkVersion = SharedPrefsCache.getString2("YsCamera_so_version");
        if (TextUtils.isEmpty(sdkVersion)) {
            // 尚未下载过
            return false;
        } else {
            // 是否为最新版本
            if ("V4.8.8".equals(sdkVersion)) {
                return NativeLibUtils.hasFilesIn(getSoDir(context));
            } else {
                // 版本过期，需删除原文件夹
                clearSoDir(context);
                return false;
            }
        }
    }

    public static String getSoDir(Context context) {
        String soDir = NativeLibUtils.getLibsDir(context).getPath() + File.separator + "YSCameraSdk";
        File dir = new File(soDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return soDir;
    }

    public static void clearSoDir(Context context) {
        // getSoDir creates the folder if it is absent, just before it is deleted.
        String soDir = getSoDir(context);
        PatchFileUtils.deleteRecursively(new File(soDir));
    }

    public static void clearSdkDir() {
        String sdkDir = getSdkDir();
        PatchFileUtils.deleteRecursively(new File(sdkDir));
    }

    public static String getSdkDir() {
        String sdkDir = NativeLibUtils.getSoPath() + File.separator + "YSCameraSdk";
        File dir = new File(sdkDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return sdkDir;
    }

    public static void saveSdkVersion(String version) {
        SharedPrefsCache.putString("YsCamera_so_version", version);
    }

    /**
     * Each checksum must describe the archive served by the matching URL in getSoUrl.
     */
    public static String getSoMd5() {
        if (NativeLibUtils.isArm64()) {
            return "4096f500a9a1b700928b073e5e9f1564";
        } else {
            return "bc3a3bd74571e696bcd160fa206f5df7";
        }
    }

    public static String getSoUrl() {
        if (NativeLibUtils.isArm64()) {
            return "http://firmware.vendor.example/SoFile/YsCameraSDK/arm64-v8a/YsCameraSDK_V4.8.8.zip";
        } else {
            return "http://firmware.vendor.example/SoFile/YsCameraSDK/armeabi-v7a/YsCameraSDK_V4.8.8.zip";
        }
    }
}
