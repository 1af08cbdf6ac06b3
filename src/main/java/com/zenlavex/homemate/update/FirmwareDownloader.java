/*
 * Downloads firmware files through a shared NoHttp queue and checks each finished file's MD5
 * before reporting it. startDownload uses the FirmwareFileInfo hash code as the queue's request
 * id, so each listener callback can look its task up again in downloadingTasks by the "what" value
 * it receives. Finished, failed and cancelled downloads leave downloadingTasks. When a finish
 * empties it, the entries still in completedTasks go to the listener in one batch. The inherited
 * secondary flag is raised when a download is queued; the primary flag is raised when the batch
 * ends or any download fails.
 */
package com.zenlavex.homemate.update;

import com.zenlavex.homemate.device.smartlock.ble.firmware.FirmwareFileInfo;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.FileUtils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FirmwareDownloader extends ExclusiveFlag {

    /**
     * Receives per-file and batch callbacks. While it is null, downloads still run, but the MD5
     * check and the per-file reports are skipped.
     */
    private LockUpdateListener listener; // 回调接口

    private DownloadQueue downloadQueue; // 下载队列
    /**
     * Keyed by the FirmwareFileInfo hash code, the same id passed to the queue, so a second
     * request for an equal info is refused while the first is in flight.
     */
    private HashMap<Integer, FirmwareFileInfo> downloadingTasks = new HashMap<>(); // 下载中的任务
    /**
     * Holds every task queued since the last batch report, minus those that failed or failed the
     * MD5 check. It is cleared after onDevicesFound and by cancelAll.
     */
    private ArrayList<FirmwareFileInfo> completedTasks = new ArrayList<>(); // 本次下载的任务

    /**
     * Holds every path reported by onFinish, kept even after a failed check deletes the file, so
     * that deleteDownloadedFiles can go over them later.
     */
    private List<String> downloadedPaths = new ArrayList<>(); // 已下载的文件路径
    private String saveDirectory; // 默认的文件路径

    /**
     * Private, so instances come only from getInstance. It builds the three-slot queue and reads
     * the default save folder once; later changes to that path are not picked up.
     */
    private FirmwareDownloader() {
        getDownloadQueue();
        saveDirectory = UpdateManager.getSavePath();
    }

    private final static String PATH_SEPARATOR = "/";

    private static FirmwareDownloader instance;

    /**
     * Creates the single instance on the first call; every caller then shares its queue, task
     * collections and listener.
     */
    public static synchronized FirmwareDownloader getInstance() {
        if (instance == null) {
            synchronized (FirmwareDownloader.class) {
                if (instance == null) {
                    instance = new FirmwareDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * 开始下载固件
     *
     * @param firmwareFileInfo -- 要下载的任务
     * @param loadToCustomPath -- 下载到自定义路径
     */
    public synchronized void startDownload(FirmwareFileInfo firmwareFileInfo, boolean loadToCustomPath) {
        if (downloadingTasks == null) {
            downloadingTasks = new HashMap<>();
        }
        if (firmwareFileInfo != null) {
            String url = firmwareFileInfo.getUrl();
            if (url.contains(PATH_SEPARATOR)) {
                // The hash code becomes both the map key and the request id. A value of 0 is
                // refused and only logged.
                int hashCode = firmwareFileInfo.hashCode();
                // FIXME: 需要进行判断hash码值 url直接判断一下，相同的不添加，不同的 添加
                if (downloadingTasks.containsKey(hashCode) || hashCode == 0) {
                    if (hashCode == 0) Logger2.getUpgradeLogger().logInfo("hashCode is 0");
                    else Logger2.getUpgradeLogger().logError(url + " 任务已存在");
                } else {
                    String saveName;
                    int startIndex = url.lastIndexOf(PATH_SEPARATOR);
                    if (startIndex < url.length() - 1) {
                        saveName = url.substring(startIndex + 1);
                    } else {
                        return;
                    }
                    setSecondary(true); // 标记下载开始

                    // With loadToCustomPath, the file goes to the folder and name already set on
                    // the info; otherwise it goes to saveDirectory under the name taken from the
                    // URL. The two requests also differ in their last flag.
                    DownloadRequest downLoadRequest = loadToCustomPath
                            ? NoHttp.createDownloadRequest(url, firmwareFileInfo.getFilePath(),
                            firmwareFileInfo.getName(), true, true)
                            : NoHttp.createDownloadRequest(url, saveDirectory, saveName, true, false);
                    downloadQueue.add(hashCode, downLoadRequest, downloadListener);
                    downloadingTasks.put(hashCode, firmwareFileInfo);
                    // 添加任务到待完成列表
                    if (completedTasks == null) {
                        completedTasks = new ArrayList<>();
                    }
                    completedTasks.add(firmwareFileInfo);
                }
            } else {
                Logger2.getUpgradeLogger().logError(url + " 路径非法");
            }
        }
    }

    private DownloadQueue getDownloadQueue() {
        if (downloadQueue == null) {
            // At most three downloads run at once; further requests wait in the queue.
            downloadQueue = NoHttp.newDownloadQueue(3);
        }
        return downloadQueue;
    }

    /**
     * 判断是否所有固件都已下载完成
     */
    private void checkAllLoaded() {
        // Runs after each finished download; a null map counts as empty.
        boolean isAllLoaded = downloadingTasks != null ? downloadingTasks.isEmpty() : true;
        Logger2.getUpgradeLogger().logInfo("isAllLoaded=" + isAllLoaded);
        if (isAllLoaded) {
            Logger2.getUpgradeLogger().logInfo("judgeAllLoaded 所有的都下载完成了");
            setPrimary(true); // 标记下载完成
            if (listener != null) {
                // The listener gets the live list, which is cleared right after it returns, so it
                // must copy anything it keeps.
                listener.onDevicesFound(completedTasks);
            }
            if (completedTasks != null) {
                completedTasks.clear();
            }
        } else {
            if (downloadingTasks != null) {
                // Logs each download still running; the batch report waits for these.
                Set<Map.Entry<Integer, FirmwareFileInfo>> entries = downloadingTasks.entrySet();
                if (entries != null) {
                    for (Map.Entry<Integer, FirmwareFileInfo> info : entries) {
                        Logger2.getUpgradeLogger().logInfo("key=" + info.getKey() + " value=" + info.getValue());
                    }
                }
            }
        }
    }

    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onDownloadError(int what, Exception exception) {
            // A single failure marks the whole download as ended, even while other tasks are still
            // queued. The failed task is dropped from both collections, so it is never reported as
            // found.
            setPrimary(true); // 此处标记下载已完成
            if (downloadingTasks != null) {
                FirmwareFileInfo firmwareFileInfo = downloadingTasks.get(what);
                if (firmwareFileInfo != null && completedTasks != null) {
                    completedTasks.remove(firmwareFileInfo);
                }
                downloadingTasks.remove(what);
            }
            if (listener != null) {
                listener.onScanStop();
            }
        }

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            if (listener != null) {
                // onStart and every progress tick both call onScanStart, so the listener sees it
                // many times during one download.
                listener.onScanStart();
            }
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {
            Logger2.getUpgradeLogger().logInfo("下载固件中" + progress);
            if (listener != null) {
                listener.onScanStart();
            }
        }

        @Override
        public void onFinish(int what, String filePath) {
            // The path must contain a slash that is not its last character before any state is
            // touched.
            if (filePath.contains(PATH_SEPARATOR)) {
                int startIndex = filePath.lastIndexOf(PATH_SEPARATOR);
                if (startIndex < filePath.length() - 1) {
                    String fileName = filePath.substring(startIndex + 1);
                    if (downloadedPaths == null) {
                        downloadedPaths = new ArrayList<>();
                    }
                    if (downloadedPaths != null) {
                        // Recorded before the check, so a file that fails the check is still
                        // listed for deleteDownloadedFiles.
                        downloadedPaths.add(filePath);
                    }
                    // 确保固件下载完整
                    if (listener != null && downloadingTasks != null) {
                        FirmwareFileInfo firmwareFileInfo = downloadingTasks.get(what);
                        // Compares the expected MD5 from the info with the one computed from the
                        // file. If the file is missing, neither callback fires, but the task is
                        // still removed below.
                        String fileMD5 = firmwareFileInfo.getMd5();
                        File file = new File(filePath);
                        if (file.exists()) {
                            String fileMd5 = FileUtils.getFileMD52(file);
                            Logger2.getUpgradeLogger().logInfo("fileMd5=" + fileMd5);
                            if (fileMD5.equals(fileMd5)) {
                                // On a match, the info gets the real path and name before the
                                // per-file callback, so both the listener and the later batch see
                                // where the file landed.
                                firmwareFileInfo.setFilePath(filePath);
                                firmwareFileInfo.setName(fileName);
                                listener.onDeviceFound(firmwareFileInfo);
                                Logger2.getUpgradeLogger().logInfo("下载固件完成，md5校验成功");
                            } else {
                                // On a mismatch, the task is reported as removed, dropped from the
                                // batch and its file deleted.
                                listener.onDeviceRemoved(firmwareFileInfo);
                                if (completedTasks != null) {
                                    completedTasks.remove(firmwareFileInfo);
                                }
                                file.delete();
                                Logger2.getUpgradeLogger().logInfo("下载固件完成，但是md5校验失败");
                            }
                        }
                    }
                    // Removing the task before checkAllLoaded lets the last finished file trigger
                    // the batch report.
                    if (downloadingTasks != null) {
                        downloadingTasks.remove(what);
                    }
                    checkAllLoaded();
                }
            }
        }

        @Override
        public void onCancel(int what) {
            // Cancelled tasks leave downloadingTasks only. They stay in completedTasks, and no
            // listener call is made.
            if (downloadingTasks != null) {
                downloadingTasks.remove(what);
            }
        }
    };

    public void setListener(LockUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * 终止所有下载的任务并清空数据
     */
    public void cancelAll() {
        // The bookkeeping is cleared before the queue is cancelled, so cancel callbacks find
        // nothing to remove. The path list is cleared too, so deleteDownloadedFiles has nothing to
        // delete afterwards.
        if (downloadingTasks != null) {
            downloadingTasks.clear();
        }
        if (completedTasks != null) {
            completedTasks.clear();
        }
        if (downloadedPaths != null) {
            downloadedPaths.clear();
        }
        if (downloadQueue != null) {
            downloadQueue.cancelAll();
        }
    }

    /**
     * 删除下载完成文件
     */
    public void deleteDownloadedFiles() {
        // Deletes only files that still exist; the path list itself is kept.
        if (!CollectionUtils.isEmpty(downloadedPaths)) {
            for (String path : downloadedPaths) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

}
