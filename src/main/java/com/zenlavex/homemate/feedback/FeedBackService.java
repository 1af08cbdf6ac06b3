/*
 * Runs a check loop that only acts under a Chinese locale: start tests the locale and calls
 * doCheck, which is empty, and stop cancels any pending check message. The static handler calls
 * start again whenever MSG_CHECK arrives, and checkForeground queues that message one minute ahead
 * only while the app is in the foreground and the keyguard is unlocked. The network listener
 * reruns start on every change and unregisters itself once a connection is present. The Intent
 * entry point does nothing.
 */
package com.zenlavex.homemate.feedback;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.NetChangeHelper;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.NetworkUtil;

/**
 * 问卷推送服务
 */
public class FeedBackService extends IntentService {

    public FeedBackService() {
        super("FeedBackService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    private static final int MSG_CHECK = 1000;

    // 1分钟
    private static final long CHECK_DELAY_MS = 60 * 1000;

    private static boolean paused;

    public static void start() {
        if (!LanguageUtil.isZhLocale()) {
            Logger2.getDefaultLogger().logInfo("the language is not cn,just return");
            return;
        }
        doCheck();
    }

    public static void stop() {
        if (!LanguageUtil.isZhLocale()) {
            return;
        }
        // Only the pending MSG_CHECK is dropped, so a later start or checkForeground call can
        // schedule the loop again.
        handler.removeMessages(MSG_CHECK);
    }

    private static NetChangeHelper.NetChangeListener netChangeListener = new NetChangeHelper.NetChangeListener() {

        @Override
        public void onNetChanged() {
            if (NetworkUtil.isNetworkConnected(ViHomeProApp.getSharedContext())) {
                NetChangeHelper.getInstance(ViHomeProApp.getSharedContext()).removeListener(netChangeListener);
            }
            start();
        }
    };

    /**
     * Removes any queued message with the given code first, so at most one check is pending; when
     * the app is in the background or locked, it only logs and leaves nothing scheduled.
     */
    private static void checkForeground(int msg) {
        paused = false;
        handler.removeMessages(msg);
        if (AppUtils.isAppOnForeground(ViHomeProApp.getSharedContext())
                && !AppUtils.isKeyguardLocked(ViHomeProApp.getSharedContext())) {
            handler.sendEmptyMessageDelayed(MSG_CHECK, CHECK_DELAY_MS);
        } else {
            Logger2.getDefaultLogger().logDebug("off service if the app is not foreground");
        }
    }

    /**
     * Created with no explicit looper, so it binds to the looper of the thread that first
     * initializes this class.
     */
    private static final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CHECK) {
                start();
            }
        }
    };

    private static void doCheck() {
    }
}
