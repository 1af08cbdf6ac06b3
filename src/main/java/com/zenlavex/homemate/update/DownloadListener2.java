package com.zenlavex.homemate.update;

import com.yanzhenjie.nohttp.download.DownloadListener;

/**
 * Download callbacks of the app update, plus the call for a start asked while the download
 * already runs.
 */
public interface DownloadListener2 extends DownloadListener {
    void onDownloadInProgress();
}
