/*
 * Reports screen on, screen off, user unlock and home key presses to one callback by registering a
 * broadcast receiver on the given context. begin stores the callback, registers the receiver once
 * and then reports the current screen state right away, so the caller need not wait for the next
 * change; unregisterListener stops delivery.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * 监测屏幕变化
 *
 */
public class ScreenListener {
    private Context mContext;
    private ScreenBroadcastReceiver mScreenReceiver;

    private ScreenStateListener mScreenStateListener;

    /**
     * Guards against registering the same receiver twice; unregister clears it even when nothing
     * was registered.
     */
    private boolean isRegister;

    public ScreenListener(Context context) {
        mContext = context;
        mScreenReceiver = new ScreenBroadcastReceiver();
    }

    public void begin(ScreenStateListener listener) {
        mScreenStateListener = listener;
        registerListener();
        getScreenState();
    }

    /**
     * 获取屏幕的初始状态
     */
    private void getScreenState() {
        PowerManager manager = (PowerManager) mContext
                .getSystemService(Context.POWER_SERVICE);
        // Supplies the starting state: exactly one of onScreenOn or onScreenOff is called here.
        if (manager.isScreenOn()) {
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOn();
            }
        } else {
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOff();
            }
        }
    }

    /**
     * stop screen state receiver
     */
    public void unregisterListener() {
        isRegister = false;
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is ignored, so calling this twice is harmless.
        try {
            mContext.unregisterReceiver(mScreenReceiver);
        } catch (IllegalArgumentException e) {
            // receiver 未被注册
        }
    }

    /**
     * Start screen state receiver
     */
    private void registerListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        try {
            if (!isRegister) {
                // Because of this flag, calling begin again only swaps the callback and re-reports
                // the screen state.
                isRegister = true;
                mContext.registerReceiver(mScreenReceiver, filter);
            }
        } catch (IllegalArgumentException e1) {
            // receiver 已经被注册
        }
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mScreenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mScreenStateListener.onUserPresent();
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Closing system dialogs is broadcast for several reasons; only a reason extra
                // equal to "homekey" is reported as a home key press, and the rest are ignored.
                String homeReason = "homekey";
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (homeReason.equals(reason)) {
                    mScreenStateListener.onHomeKeyClick();
                }
            }
        }
    }

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    /**
     * screen状态回调
     */
    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();

        void onHomeKeyClick();
    }

}
