// Stand-in for NoHttp (com.yanzhenjie.nohttp, not served by Maven Central).
// The callbacks of one download, delivered on the main thread; what is the number given to DownloadQueue.add.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

public interface DownloadListener {
    void onDownloadError(int what, Exception exception);

    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    void onProgress(int what, int progress, long fileCount, long speed);

    void onFinish(int what, String filePath);

    void onCancel(int what);
}
