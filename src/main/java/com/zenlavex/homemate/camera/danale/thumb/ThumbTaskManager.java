package com.zenlavex.homemate.camera.danale.thumb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;

import com.danale.sdk.platform.service.MessageService;
import com.danale.thumbnail.BitmapLoader;
import com.danale.thumbnail.alarm.ThumbTaskProxy;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.functions.Action1;

/**
 * Fetches the thumbnails of alarm messages one at a time. Each one fetched is put in the
 * BitmapLoader memory cache under its push id, and a local "ACTION_RESULT" broadcast carries the
 * push id (extra "push_id") to the screens that show the list
 * (see ThumbnailsSaveBroadcastReceiver). A push id already queued is not queued again.
 */
public class ThumbTaskManager {
    public static final String ACTION_RESULT = "ACTION_RESULT";
    public static final String EXTRA_PUSH_ID = "push_id";

    private static final ThumbTaskManager INSTANCE = new ThumbTaskManager();

    private ExecutorService executor;
    private final Set<String> pending = new HashSet<>();

    private ThumbTaskManager() {
    }

    public static ThumbTaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the worker; calling it again while it runs does nothing.
     */
    public synchronized void init() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized void put(final ThumbTaskProxy task) {
        if (task == null || task.getPushId() == null || !pending.add(task.getPushId())) {
            return;
        }
        init();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(task);
            }
        });
    }

    private void fetch(final ThumbTaskProxy task) {
        final String pushId = task.getPushId();
        MessageService.getService().getPushMsgThumbnail(task.getPushMsg())
                .toBlocking()
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        BitmapLoader.getInstance(ViHomeApplication.getAppContext()).addBitmapToMemoryCache(pushId, bitmap);
                        done(pushId);
                        Intent intent = new Intent(ACTION_RESULT);
                        intent.putExtra(EXTRA_PUSH_ID, pushId);
                        LocalBroadcastManager.getInstance(ViHomeApplication.getAppContext()).sendBroadcast(intent);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        done(pushId);
                        Logger2.getCameraLogger().logWarn("alarm thumbnail " + pushId + " failed: " + throwable.getMessage());
                    }
                });
    }

    private synchronized void done(String pushId) {
        pending.remove(pushId);
    }
}
