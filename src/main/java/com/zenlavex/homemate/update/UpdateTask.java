/*
 * Turns the update download's callbacks into changes to the download prefs, the notification and
 * UpdateManager. onStart marks the download running and not yet done, and shows 0% progress.
 * onFinish, onDownloadError and onCancel each clear the running flag, remove the progress bar and
 * send result 0 to UpdateManager's handler. Only onFinish can mark the apk as downloaded, and only
 * after checkMd5 accepts the file, which then goes to installApk.
 */
package com.zenlavex.homemate.update;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.yanzhenjie.nohttp.Headers;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.prefs.AppDownloadPrefs;
import com.smarthome.gynoid.R;

import java.io.File;

/**
 * The work of the app update download: keeps the download flags, shows the progress in the
 * notification bar, and when the apk is in, stops the update service and opens the installer
 * (a file whose MD5 does not match the update's is deleted, as a failed download).
 */
public class UpdateTask implements DownloadListener2 {
    private final Context context;

    public UpdateTask(Context context) {
        // The application context is kept, so the task does not hold on to the Context passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onDownloadInProgress() {
        Logger2.getCommLogger().logInfo("App update download already running");
    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
        AppDownloadPrefs.setDownloading(context, true);
        AppDownloadPrefs.setDownloaded(context, false);
        UpgradeNotifier.showProgress(context, 0, "");
    }

    @Override
    public void onProgress(int what, int progress, long fileCount, long speed) {
        UpgradeNotifier.showProgress(context, progress, "");
    }

    @Override
    public void onFinish(int what, String filePath) {
        Logger2.getCommLogger().logInfo("App update downloaded to " + filePath);
        AppDownloadPrefs.setDownloading(context, false);
        UpgradeNotifier.cancelProgress(context);
        UpdateManager updateManager = UpdateManager.getInstance(context);
        // Sent before the MD5 check, so the stop request goes out whether or not the file proves
        // valid.
        sendResult(updateManager, 0);
        File file = new File(filePath);
        if (!updateManager.checkMd5(file)) {
            Logger2.getCommLogger().logError("Md5 not match,delete " + file);
            // The delete result is not checked; the downloaded flag stays false, as onStart left
            // it.
            file.delete();
            UpgradeNotifier.showMessage(context, context.getString(R.string.update_fail));
            return;
        }
        // Set only once the MD5 has matched, so a rejected file never counts as downloaded.
        AppDownloadPrefs.setDownloaded(context, true);
        updateManager.installApk(context, file);
    }

    @Override
    public void onDownloadError(int what, Exception exception) {
        Logger2.getCommLogger().logError("App update download failed:" + exception);
        AppDownloadPrefs.setDownloading(context, false);
        UpgradeNotifier.cancelProgress(context);
        UpgradeNotifier.showMessage(context, context.getString(R.string.update_fail));
        sendResult(UpdateManager.getInstance(context), 0);
    }

    @Override
    public void onCancel(int what) {
        AppDownloadPrefs.setDownloading(context, false);
        UpgradeNotifier.cancelProgress(context);
        sendResult(UpdateManager.getInstance(context), 0);
    }

    /**
     * Result 0 stops the update service (UpdateManager.handleResult).
     */
    private static void sendResult(UpdateManager updateManager, int result) {
        // The result travels in a Bundle under RESULT_KEY on an MSG_RESULT message, and
        // sendToTarget delivers it to the handler's own thread.
        Message message = updateManager.getHandler().obtainMessage(UpdateManager.MSG_RESULT);
        Bundle data = new Bundle();
        data.putInt(UpdateManager.RESULT_KEY, result);
        message.setData(data);
        message.sendToTarget();
    }
}
