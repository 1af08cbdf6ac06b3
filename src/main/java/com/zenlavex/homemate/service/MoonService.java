package com.zenlavex.homemate.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.keeplive.KeepLiveScheduler;

/**
 * 保活服务：与 ViCenterService 互相拉起。Each start makes sure ViCenterService is running; the
 * system restarts this service after it is killed.
 */
public class MoonService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String source = intent != null ? intent.getStringExtra("intentSourcce") : null;
        Logger2.getHmDebugLogger().logInfo("MoonService started by " + source);
        KeepLiveScheduler.ensureViCenterService(getApplicationContext(), MoonService.class.getSimpleName());
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
