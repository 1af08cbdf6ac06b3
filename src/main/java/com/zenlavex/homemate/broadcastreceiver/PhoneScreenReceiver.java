package com.zenlavex.homemate.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.util.BroadcastUtil;

/**
 * 手机锁屏广播。The system sends SCREEN_OFF only to receivers registered with it; this one
 * passes it on as an in-app broadcast, where ViCenterService handles it.
 */
public class PhoneScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            BroadcastUtil.sendBroadcast(context, new Intent(Intent.ACTION_SCREEN_OFF));
        }
    }
}
