package com.zenlavex.homemate.device.danale.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.camera.danale.thumb.ThumbTaskManager;
import com.zenlavex.homemate.device.danale.secondstage.DanaleMessageView;

/**
 * Hears the local "ACTION_RESULT" broadcast that ThumbTaskManager sends when an alarm thumbnail
 * is in the memory cache, and hands its push id to the screen (showMessage).
 */
public class ThumbnailsSaveBroadcastReceiver extends BroadcastReceiver {
    private final DanaleMessageView view;

    public ThumbnailsSaveBroadcastReceiver(DanaleMessageView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ThumbTaskManager.ACTION_RESULT.equals(intent.getAction())) {
            view.showMessage(intent.getStringExtra(ThumbTaskManager.EXTRA_PUSH_ID));
        }
    }
}
