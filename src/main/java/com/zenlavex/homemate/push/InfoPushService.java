package com.zenlavex.homemate.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.InfoPushListener;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.push.InfoPushManager;

/**
 * Hands the info push messages that the server sends (InfoPushManager) to
 * PushNotificationManager, which shows them as a dialog in the app or as a notification. Started
 * by ViCenterService; stopped on logout.
 */
public class InfoPushService extends Service implements InfoPushListener {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.getPushLogger().logDebug("InfoPushService created");
        InfoPushManager.getInstance(this).registerListener(this);
    }

    @Override
    public void onDestroy() {
        InfoPushManager.getInstance(this).unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onInfoPush(InfoPushMsg msg) {
        if (msg != null) {
            PushNotificationManager.getInstance(this).handlePushMsg(msg);
        }
    }
}
