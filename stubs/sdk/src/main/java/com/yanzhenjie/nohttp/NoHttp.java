// Stand-in for NoHttp (com.yanzhenjie.nohttp, not served by Maven Central).
// Keeps the connection settings and makes download requests and queues that fetch over HttpURLConnection.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

public class NoHttp {
    private static InitializationConfig config;

    public static void initialize(InitializationConfig initializationConfig) {
        config = initializationConfig;
    }

    public static int getConnectionTimeout() {
        return config == null ? 10 * 1000 : config.connectionTimeout;
    }

    public static int getReadTimeout() {
        return config == null ? 10 * 1000 : config.readTimeout;
    }

    public static int getRetry() {
        return config == null ? 0 : config.retry;
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String fileName,
                                                        boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, fileFolder, fileName, isRange, isDeleteOld);
    }

    public static DownloadQueue newDownloadQueue(int threadPoolSize) {
        return new DownloadQueue(threadPoolSize);
    }
}
