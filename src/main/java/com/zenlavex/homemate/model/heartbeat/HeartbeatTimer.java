/*
 * A repeating 3-minute (180000 ms) timer on a main-looper Handler that calls onHeartbeat on every
 * tick and then queues the next tick. execute either beats at once or makes sure a tick is queued.
 * cancel clears the queue but keeps the handler for later use.
 */
package com.zenlavex.homemate.model.heartbeat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.log.Logger2;

public abstract class HeartbeatTimer {
    public static final int INTERVAL_MS = 3 * 60 * 1000;  //3分钟
    private static final int MSG_TICK = 1;
    private Handler handler;

    public void execute(boolean resetRetryCounts) {
        if (handler == null) {
            createHandler();
        }

        // A reset beats right away on the calling thread and pushes the next tick to 3 minutes
        // from now.
        if (resetRetryCounts) {
            onHeartbeat(resetRetryCounts);
            scheduleNext();
        } else if (!isPending()) {
            Logger2.getCommonLogger().logInfo((Object) "Exec heartbeat after 3 mins");
            scheduleNext();
        } else {
            Logger2.getCommonLogger().logDebug((Object) "Doing heartbeat...");
        }
    }

    private boolean isPending() {
        return handler != null && handler.hasMessages(MSG_TICK);
    }

    public abstract void onHeartbeat(boolean resetRetryCount);

    public void cancel() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void scheduleNext() {
        // Removing first keeps a single tick queued, so repeated calls never stack timers.
        handler.removeMessages(MSG_TICK);
        handler.sendEmptyMessageDelayed(MSG_TICK, INTERVAL_MS);
    }

    private void createHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TICK) {
                    onHeartbeat(false);
                    scheduleNext();
                }
            }

        };
    }
}
