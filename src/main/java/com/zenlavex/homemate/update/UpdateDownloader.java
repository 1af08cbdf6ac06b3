/*
 * Downloads an update apk through a lazily created NoHttp download queue, keeping at most one
 * request of its own at a time. startDownload is synchronized and inspects the current request:
 * while it runs, only the listener's in-progress callback fires; once it has finished, or if none
 * exists, a new request is built. The file name and directory come from UpdateManager, so
 * UpdateManager.getApkFile resolves the same file this class writes. The listener must be set
 * before startDownload, because it is handed to the queue when the request is added.
 */
package com.zenlavex.homemate.update;

import android.content.Context;

import com.zenlavex.homemate.common.log.Logger2;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

/**
 * 升级下载
 */
public class UpdateDownloader {

    private DownloadQueue downloadQueue;
    private DownloadRequest downloadRequest;
    private UpdateInfo updateInfo;
    private Context context;
    private DownloadListener2 listener;

    public UpdateDownloader(Context context) {
        this.context = context;
    }

    /**
     * start to download
     *
     */
    public synchronized void startDownload(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
        // A request that exists but has neither started nor finished matches neither branch, so
        // the call then only records updateInfo.
        if (downloadRequest != null && downloadRequest.isStarted() && !downloadRequest.isFinished()) {
            if (listener != null) {
                listener.onDownloadInProgress();
            }
            Logger2.getCommDebugLogger().logInfo("download()-已经在下载");
        } else if (downloadRequest == null || downloadRequest.isFinished()) {
            String downloadUrl = updateInfo.getUrl();
            long version = updateInfo.getVersion();
            String savePath = UpdateManager.getSavePath();

            final String apkFileName = UpdateManager.buildApkFileName(downloadUrl, updateInfo.getVersion());

            Logger2.getCommLogger().logInfo("Start to download apk."
                    + "downloadUrl:" + downloadUrl
                    + ",version:" + version
                    + ",savePath:" + savePath
                    + ",apkFileName:" + apkFileName);
            // 建立下载请求对象
            downloadRequest = NoHttp.createDownloadRequest(downloadUrl, savePath, apkFileName, true, false);

            // Ensures downloadQueue is non-null before the add below; the field is not read
            // directly until this call has run.
            getDownloadQueue();

            // 以序号0加入下载队列,由listener回调下载状态
            downloadQueue.add(0, downloadRequest, listener);
        }
    }

    public DownloadQueue getDownloadQueue() {
        if (downloadQueue == null) {
            // NoHttp's queue with three worker threads, created on first use and reused
            // afterwards.
            downloadQueue = NoHttp.newDownloadQueue(3);
        }
        return downloadQueue;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }
}
