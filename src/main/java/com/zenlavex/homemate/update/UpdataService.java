package com.zenlavex.homemate.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlavex.homemate.common.log.Logger2;

/**
 * Runs the app update download for the UpdateInfo given as the "updateInfos" extra; UpdateManager
 * stops it when the download ends.
 */
public class UpdataService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UpdateInfo updateInfo = intent == null ? null : (UpdateInfo) intent.getSerializableExtra("updateInfos");
        if (updateInfo == null) {
            Logger2.getCommLogger().logError("No update info, stop update service");
            stopSelf();
        } else {
            UpdateManager.getInstance(this).startDownload(updateInfo);
        }
        return START_NOT_STICKY;
    }
}
