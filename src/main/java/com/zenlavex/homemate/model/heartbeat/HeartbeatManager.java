/*
 * Drives periodic server heartbeats: a HeartbeatTimer ticks every 3 minutes, and each tick starts
 * the HeartbeatScheduler if the user is logged in. The scheduler's result codes are forwarded to
 * the timeout listener, and every tick, logged in or not, is reported to the KeepAlive listener.
 * start and stop switch the cycle on and off; the timer is created on the first start and kept
 * afterwards.
 */
package com.zenlavex.homemate.model.heartbeat;

import android.content.Context;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.UserSession;

public class HeartbeatManager {
    private Context context;
    private HeartbeatScheduler scheduler;
    private HeartbeatTimer timer;
    private KeepAliveListener listener;
    private HeartbeatResultListener timeoutListener;

    public HeartbeatManager(Context context) {
        this.context = context;
        scheduler = new HeartbeatScheduler(context) {
            @Override
            public void onResult(int errorCode) {
                super.onResult(errorCode);
                // The scheduler's base onResult runs first, and the listener is optional.
                if (timeoutListener != null) {
                    timeoutListener.onResult(errorCode);
                }
            }
        };
    }

    /**
     * now=true beats at once and restarts the 3-minute count; now=false only schedules a tick if
     * none is pending.
     */
    public void start(boolean now) {
        if (timer == null) {
            initTimer();
        }
        Logger2.getCommonLogger().logInfo((Object) ("Start heartbeat now:" + now));
        timer.execute(now);
    }

    public void stop() {
        Logger2.getCommonLogger().logWarn("Stop heartbeat");
        if (timer != null) {
            timer.cancel();
        }

        if (scheduler != null) {
            scheduler.stop();
        }
    }

    private void initTimer() {
        timer = new HeartbeatTimer() {
            @Override
            public void onHeartbeat(boolean resetRetryCount) {
                Logger2.getCommonLogger().logDebug((Object) ("firstTime:" + resetRetryCount + ",heartbeatTimer:" + timer));
                if (UserSession.getInstance(context).isLoggedIn()) {
                    if (scheduler != null) {
                        scheduler.start();
                    } else {
                        Logger2.getCommonLogger().logWarn("heartBeatX is null");
                    }
                } else {
                    Logger2.getCommonLogger().logWarn("User is logout");
                }

                // resetRetryCount is true only for the immediate beat from start(true) and false
                // for timer ticks.
                if (listener != null) {
                    listener.onKeepAlive(resetRetryCount);
                }
            }
        };
    }

    public void setListener(KeepAliveListener listener) {
        this.listener = listener;
    }

    public void setTimeoutListener(HeartbeatResultListener listener) {
        timeoutListener = listener;
    }

    public interface HeartbeatResultListener {
        void onResult(int errorCode);
    }
}
