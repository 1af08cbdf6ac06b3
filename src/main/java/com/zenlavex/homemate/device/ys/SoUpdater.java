/*
 * Makes sure the camera SDK's native libraries are installed at the expected version before the
 * SDK is initialized. It reports the outcome to an ActivityStateListener: onStart once the SDK is
 * initialized, onStop on failure. loadSdk uses an installed copy when YsSdkUtils says it is
 * current; otherwise downloadSdk hands the archive's name, checksum, folder and URL to the shared
 * FirmwareDownloader and registers this object as its listener. The downloader's callbacks then
 * drive the rest: onDevicesFound verifies, unzips, installs and records the version, while
 * onDeviceRemoved and onScanStop report failure.
 */
package com.zenlavex.homemate.device.ys;

import android.content.Context;

import com.zenlavex.homemate.common.ActivityStateListener;
import com.zenlavex.homemate.common.CameraSdkInitializer;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.smartlock.ble.firmware.FirmwareFileInfo;
import com.zenlavex.homemate.nativelib.NativeLibUtils;
import com.zenlavex.homemate.nativelib.ZipUtils;
import com.zenlavex.homemate.update.FirmwareDownloader;
import com.zenlavex.homemate.update.LockUpdateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * 萤石SDK so库更新工具类
 */

public class SoUpdater implements LockUpdateListener {

    private Context context;
    private ActivityStateListener callback;

    public SoUpdater(ActivityStateListener callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    public void loadSdk() {
        // This check may delete the extracted libraries when an older version is recorded.
        if (YsSdkUtils.isSdkVersionCurrent(context)) {
            // 已是最新版本
            NativeLibUtils.installLibraryPath(context, YsSdkUtils.getSoDir(context));
            CameraSdkInitializer.getInstance().initEzvizSdk(ViHomeProApp.getInstance());
            if (callback != null) {
                callback.onStart();
            }
        } else {
            // 下载更新或者第一次下载
            downloadSdk();
        }
    }

    public void downloadSdk() {
        FirmwareFileInfo fileInfo = new FirmwareFileInfo();
        fileInfo.setName("YSCameraSdk_So.zip");
        fileInfo.setMd5(YsSdkUtils.getSoMd5());
        fileInfo.setFilePath(YsSdkUtils.getSdkDir());
        fileInfo.setUrl(YsSdkUtils.getSoUrl());
        FirmwareDownloader.getInstance().startDownload(fileInfo, true);
        FirmwareDownloader.getInstance().setListener(this);
    }

    @Override
    public void onDeviceRemoved(FirmwareFileInfo info) {
        YsSdkUtils.clearSdkDir();
        if (callback != null) {
            callback.onStop();
        }
    }

    @Override
    public void onScanStart() {
        // do nothing
    }

    @Override
    public void onDeviceFound(FirmwareFileInfo info) {
        // do nothing
    }

    @Override
    public void onDevicesFound(ArrayList<FirmwareFileInfo> fileInfos) {
        // Must match the name and folder given in downloadSdk.
        String zipFile = YsSdkUtils.getSdkDir() + File.separator + "YSCameraSdk_So.zip";
        Logger2.getUpdateLogger().logInfo(zipFile + "下载完成");
        String targetPath = YsSdkUtils.getSoDir(context);
        try {
            // A checksum mismatch is thrown into the catch below, so it takes the same onStop path
            // as a failed unzip.
            if (!matchesMd5(zipFile, YsSdkUtils.getSoMd5())) {
                throw new IOException("Checksum mismatch: " + zipFile);
            }
            ZipUtils.unzip(zipFile, targetPath);
            // 解压完成
            NativeLibUtils.installLibraryPath(context, targetPath);
            // Saved only after unzip and install succeed, so a failed attempt is retried on the
            // next loadSdk. The value must equal the version that YsSdkUtils checks for.
            YsSdkUtils.saveSdkVersion("V4.8.8");

            CameraSdkInitializer.getInstance().initEzvizSdk(ViHomeProApp.getInstance());
            if (callback != null) {
                callback.onStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onStop();
            }
        }
    }

    @Override
    public void onScanStop() {
        if (callback != null) {
            callback.onStop();
        }
    }

    private static boolean matchesMd5(String path, String expectedMd5)
            throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        // b & 0xff turns a signed byte such as -1 into 255, printed "ff", and 10 prints "0a". This
        // gives the 32-character lowercase form that is compared case-insensitively below.
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        // A null expected checksum never matches.
        return expectedMd5 != null && hex.toString().equalsIgnoreCase(expectedMd5);
    }
}
