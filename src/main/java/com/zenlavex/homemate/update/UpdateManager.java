/*
 * Single process-wide coordinator for updating the app itself. requestUpgradeInfo asks the server
 * for an upgrade, stores the result in updateInfo and forwards it to the one registered listener.
 * checkAndDownload then either installs an already downloaded apk whose MD5 matches, or starts
 * UpdataService to fetch it. The service reports back through the Handler, whose messages stop the
 * service or restart it. getInstance must run first: it sets the static appContext and creates the
 * shared UpdateDownloader that setDownloadListener and startDownload use.
 */
package com.zenlavex.homemate.update;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.LogWriter;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.prefs.AppDownloadPrefs;
import com.zenlavex.homemate.prefs.VersionPrefs;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.FileUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 软件升级管理
 */
public class UpdateManager {
    /**
     * Bundle key read by handleResult; only the value 0 has an effect.
     */
    public static final String RESULT_KEY = "result";
    /** 下载结果*/
    public static final int MSG_RESULT = 1;

    /** 开始更新升级*/
    public static final int MSG_START_UPDATE = 6;

    /**
     * A string literal is interned, so every caller synchronizes on the same object when lazily
     * creating downloader.
     */
    private static final String LOCK_NAME = "downloadLock";

    /**
     * Overwritten by every getInstance and deleteOldApk call; getSavePath falls back to the
     * application context if it is still null.
     */
    private static Context appContext;

    /**
     * Created eagerly during class initialization, which also constructs the Handler below.
     */
    private static UpdateManager instance = new UpdateManager();

    private static UpdateDownloader downloader;

    /**
     * Holds at most one listener, because addListener clears the list before adding.
     */
    private List<UpgradeListener> listeners = new ArrayList();

    /**
     * Last info from an upgrade check, startUpdateService or startDownload. checkMd5 and
     * MSG_START_UPDATE read this field rather than any argument.
     */
    private UpdateInfo updateInfo;

    /**
     * The no-argument Handler binds to the Looper of the thread creating it, i.e. whichever thread
     * first initializes this class.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_RESULT:
                    handleResult(msg);
                    break;
                case MSG_START_UPDATE:
                    // Restarts the service with the stored info, not with anything carried by the
                    // message.
                    startUpdateService(appContext, updateInfo);
                    break;
                default:
                    break;
            }
        }
    };

    private UpdateManager() {
    }

    /**
     * Double-checked creation of the shared downloader; without a prior call here, downloader
     * stays null and setDownloadListener or startDownload would fail.
     */
    public static UpdateManager getInstance(Context context) {
        appContext = context.getApplicationContext();
        if (downloader == null) {
            synchronized (LOCK_NAME) {
                if (downloader == null) {
                    downloader = new UpdateDownloader(appContext);
                }
            }
        }
        return instance;
    }

    public static void setDownloadListener(DownloadListener2 listener) {
        if (listener == null) {
            throw new NullPointerException("listener is null");
        }
        downloader.setListener(listener);
    }

    /**
     * apk下载存储路径
     *
     * @return
     */
    public static String getSavePath() {
        String mSdcardPath;
        final String ess = Environment.getExternalStorageState();
        boolean isRemove = Environment.isExternalStorageRemovable();
        // Uses external storage only when it is mounted; otherwise it uses the app's private files
        // directory, with the same subdirectory name in both cases.
        if (ess.equals(Environment.MEDIA_MOUNTED)) { // 检测sdcard是否存在
            mSdcardPath = new StringBuilder()
                    .append(Environment.getExternalStorageDirectory().getAbsolutePath())
                    .append(File.separator).append(LogWriter.DIR_NAME).toString();
        } else {
            Logger2.getCommLogger().logWarn("This phone do not install sdcard,save app on " +
                    "/data/user/0/pkName/files/HomeMate");
            if (appContext == null) {
                appContext = ViHomeApplication.getContext();
            }
            mSdcardPath = new StringBuilder()
                    .append(appContext.getFilesDir().getAbsolutePath())
                    .append(File.separator).append(LogWriter.DIR_NAME).toString();
        }
        Logger2.getCommLogger().logDebug("ess:" + ess
                + ",isRemove:" + isRemove + ",mSdcardPath:" + mSdcardPath);
        return mSdcardPath;
    }

    /**
     * Example: version 305 and a url ending in "/dl/app.apk" give "305_app.apk". If the url has no
     * '/', lastIndexOf returns -1, so the whole url follows the prefix.
     */
    public static String buildApkFileName(String url, long version) {
        return version
                + "_"
                + url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Looks for an apk of the given version in the save directory and deletes it, clearing the
     * new-version flag first.
     */
    public static boolean deleteOldApk(Context context, int version) {
        appContext = context.getApplicationContext();
        String savePath = UpdateManager.getSavePath();
        File file = new File(savePath);
        if (file.exists()) {
            File[] childFile = file.listFiles();
            if (childFile != null) {
                for (File apkFile : childFile) {
                    // The underscore in the prefix keeps version 3 from matching "30_x.apk"; only
                    // names ending in ".apk" are considered.
                    if (apkFile.getName().endsWith(".apk") && apkFile.getName().startsWith(version + "_")) {
                        VersionPrefs.setNewVersion(context, false);
                        boolean result = apkFile.delete();
                        Logger2.getCommLogger().logDebug("Delete apk file " + apkFile + ",delete result:" + result);
                        // Stops at the first match and returns true even when delete() failed; a
                        // missing or unreadable directory yields false.
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * 处理下载结果
     *
     * @param message
     */
    public void handleResult(Message message) {
        // Only a result of 0 stops UpdataService; any other value, or a missing key (which reads
        // as 0), is handled the same way per that rule.
        int result = message.getData().getInt(RESULT_KEY);
        // 结果为0时停止下载服务
        if (result == 0) {
            Logger2.getCommLogger().logDebug("Stop download service");
            Intent intent = new Intent(appContext, UpdataService.class);
            appContext.stopService(intent);
        }
    }

    /**
     * The keyword is ignored; every trigger starts a fresh upgrade check.
     */
    public void onTrigger(String keyword) {
        requestUpgradeInfo();
    }

    /**
     * 升级检查
     */
    public void requestUpgradeInfo() {
        GetUpgradeInfoRequest request = new GetUpgradeInfoRequest(appContext) {

            @Override
            public void onGetUpgradeInfoResult(int result, UpdateInfo info) {
                // For result 506 the new-version flag is cleared before the common handling in
                // onUpgradeResult runs.
                if (result == 506) {
                    VersionPrefs.setNewVersion(appContext, false);
                }
                onUpgradeResult(result, info);
            }
        };
        request.request();
    }

    /**
     * Replaces any earlier listener; null is ignored and leaves the current one in place.
     */
    public void addListener(UpgradeListener listener) {
        if (listener != null) {
            listeners.clear();
            listeners.add(listener);
        }
    }

    public void removeListener(UpgradeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Stores the info first so later MSG_START_UPDATE messages and checkMd5 use the same package
     * description.
     */
    public void startUpdateService(Context context, UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
        Intent intent = new Intent(context, UpdataService.class);
        intent.putExtra("updateInfos", this.updateInfo);
        ServiceStarter.start(context, intent);
    }

    public synchronized void startDownload(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
        downloader.startDownload(this.updateInfo);
    }

    /**
     * 获取升级的apk
     *
     * @return
     */
    public File getApkFile(UpdateInfo updateInfo) {
        // Returns null for null info. Otherwise it creates the save directory if needed and
        // returns the expected path, which may not exist yet.
        File pathFile = null;
        File outFile = null;
        if (updateInfo != null) {
            String savePath = UpdateManager.getSavePath();
            String apkFileName = UpdateManager.buildApkFileName(updateInfo.getUrl(), updateInfo.getVersion());
            pathFile = new File(savePath);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
            outFile = new File(savePath, apkFileName);
            Logger2.getCommLogger().logDebug("savePath:" + savePath
                    + ",apkFileName:" + apkFileName
                    + ",pathFile:" + pathFile
                    + ",outFile:" + outFile
                    + ",canRead:" + outFile.canRead()
                    + ",canWrite:" + outFile.canWrite()
                    + ",len:" + outFile.length());
        }
        return outFile;
    }

    /**
     * 下载apk或安装已经下载完成的apk
     *
     * @param updateInfo
     */
    public void checkAndDownload(UpdateInfo updateInfo) {
        File file = getApkFile(updateInfo);
        long length = 0;
        if (file != null) {
            length = file.length();
        }
        Logger2.getCommLogger().logDebug("Start to download apk to " + file
                + ",fileLen:" + length);

        // Installs only when the file exists and the downloaded preference is set; any other case
        // starts the service to download.
        if (file != null && file.exists() && file.getName().startsWith(updateInfo.getVersion() + "_")
                && AppDownloadPrefs.isDownloaded(ViHomeApplication.getContext())) {
            // checkMd5 compares against the stored updateInfo field, which may differ from the
            // argument.
            boolean matched = checkMd5(file);
            if (!matched) {
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                }
                Logger2.getCommLogger().logError("Md5 not match,download app again");
                // Also removes any leftover apk named for the currently installed version code
                // before downloading again.
                deleteOldApk(ViHomeApplication.getContext(), AppUtils.getVersionCode(ViHomeApplication.getContext()));
                startUpdateService(ViHomeApplication.getContext(), updateInfo);
            } else {
                Logger2.getCommLogger().logInfo("Has downloaded finish apk,start to install apk" + file);
                installApk(appContext, file);
            }
        } else {
            startUpdateService(ViHomeApplication.getContext(), updateInfo);
        }
    }

    public void openInstaller(Context context, File file) {
        Intent intent = new Intent();
        intent.putExtra("appApkFile", file);
        ActivityStackManager.startActivityWithIntentInNewTask(context, AppInstallActivity.class, intent);
    }

    /**
     * 安装apk
     *
     * @param context
     * @param apkFile
     */
    public void installApk(Context context, File apkFile) {
        Logger2.getCommLogger().logInfo("Start to install apk " + apkFile);
        if (context == null) {
            Logger2.getCommLogger().logError("context is null");
            return;
        }
        if (apkFile == null) {
            Logger2.getCommLogger().logError("apkFile is null");
            return;
        }
        // hasInstallPermission returns true, so this check only gates the warning log;
        // installation proceeds either way.
        if (android.os.Build.VERSION.SDK_INT >= 26 && !hasInstallPermission(context))
            Logger2.getCommLogger().logWarn("没有安装app权限");
        try {
            // Opens and immediately closes a file of the apk's name in the app's private files
            // directory; MODE_APPEND keeps any existing content, and failure is only logged.
            context.openFileOutput(apkFile.getName(), Context.MODE_PRIVATE | Context.MODE_APPEND).close();
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // On API 24+ the apk is shared as a content Uri from FileUtils, so the installer needs
            // read permission granted on the intent.
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                //给目标文件临时授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(FileUtils.getUriForFile(context, apkFile), "application/vnd.android.package-archive");
            // Needed because the context may be the application context, which cannot start an
            // activity without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }

    }

    /**
     * Null stored info gives false; an empty expected MD5 gives true; otherwise the lower-cased
     * expected value is matched against the file's computed MD5.
     */
    public boolean checkMd5(File file) {
        if (updateInfo != null) {
            String md5 = updateInfo.getMd5();
            if (!TextUtils.isEmpty(md5)) {
                String fileMd5 = FileUtils.getFileMD52(file);
                Logger2.getCommLogger().logDebug("realMd5:" + md5 + ",fileMd5:" + fileMd5);
                return StringUtil.isMd5Match(md5.toLowerCase(), fileMd5);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 处理升级信息
     *
     * @param result
     * @param info
     */
    private void onUpgradeResult(int result, UpdateInfo info) {
        updateInfo = info;

        // When no prompt is needed, both the new-version and downloading flags are cleared so no
        // stale state survives.
        if (!UpdateChecker.needsPrompt(appContext, info)) {
            VersionPrefs.setNewVersion(appContext, false);
            AppDownloadPrefs.setDownloading(appContext, false);
        }

        // Removes any progress notification when no update is available.
        if (!UpdateChecker.isUpdateAvailable(appContext, info)) {
            UpgradeNotifier.cancelProgress(appContext);
        }

        // Only the first listener is notified, matching addListener's single-listener rule.
        if (listeners != null && !listeners.isEmpty()) {
            UpgradeListener listener = listeners.get(0);
            if (listener != null) {
                listener.onResult(result, info);
            }
        }
    }

    /**
     * 根据info生成updateInfo
     *
     * @param info
     * @return
     */
    private UpdateInfo parseUpdateInfo(String info) {
        // Null or empty text yields null instead of being passed to the JSON parser.
        if (TextUtils.isEmpty(info)) {
            return null;
        }

        return JsonParser2.getInstance().fromJson2(info, UpdateInfo.class);
    }

    /**
     * Returns true for every context.
     */
    public boolean hasInstallPermission(Context context) {
        return true;
    }

    /**
     * Receives the raw result code and the parsed info from each upgrade check.
     */
    public interface UpgradeListener {
        void onResult(int result, UpdateInfo info);
    }
}
