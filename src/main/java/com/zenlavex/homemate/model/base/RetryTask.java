/*
 * Runs onRetry once at start and again at timed intervals until the configured number of attempts
 * is used up, then calls onRetryFinished. start runs the first attempt on a socket executor thread
 * and schedules a delayed main-looper message. Each message either ends the task or runs the next
 * attempt on the executor and schedules the next message. cancel and a newer start both stop a
 * running chain: cancelled is checked at every step, and generation tells a stale chain apart from
 * the current one.
 */
package com.zenlavex.homemate.model.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;

/**
 * 指令重试的工具类
 */

public abstract class RetryTask {
    private static final int RETRY_MESSAGE_WHAT = 1997;
    private volatile boolean cancelled = false;
    /**
     * Raised by each start. A step schedules the next only if its generation still matches, so a
     * restart drops the old chain's follow-ups.
     */
    private volatile int generation = 0;

    private Handler retryHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            //该锁很重要。
            synchronized (RetryTask.this) {
                if (cancelled) {
                    return;
                }
                final int attempt = msg.arg2;
                final int gen = generation;
                // Example with totalCount 3: onRetry runs at start, then after intervalTime
                // (message 0), then after another intervalTime (message 1). Message 2 arrives
                // lastTimeoutTime later and calls onRetryFinished.
                if (isLastAttempt(attempt, requestConf)) {
                    onRetryFinished();
                } else {
                    ExecutorManager.getInstance().submitSocketTask(new Runnable() {
                        @Override
                        public void run() {
                            if (cancelled) {
                                return;
                            }
                            onRetry();
                            if (cancelled) {
                                return;
                            }
                            int delayTime = nextDelay(attempt, requestConf);
                            int curCount = attempt + 1;
                            if (delayTime <= 1000) {
                                Logger2.getCommLogger().logError("delayTime:" + delayTime + ",curCount:" + curCount + "\nrequestConf:" + requestConf);
                            } else {
                                Logger2.getCommLogger().logDebug("delayTime:" + delayTime + ",curCount:" + curCount + "\nrequestConf:" + requestConf);
                            }
                            synchronized (RetryTask.this) {
                                if (!cancelled && gen == generation) {
                                    scheduleNext(delayTime, curCount);
                                }
                            }
                        }
                    });
                }
            }
        }
    };

    private RequestConf requestConf;

    public RetryTask(RequestConf requestConf) {
        this.requestConf = requestConf;
    }

    /**
     * 取消重试。
     */
    public final synchronized void cancel() {
        // removeMessages drops the pending step. The flag stops a step already running on the
        // executor before its next onRetry or before it schedules another step.
        cancelled = true;
        retryHandler.removeMessages(RETRY_MESSAGE_WHAT);
    }

    public final synchronized RetryTask start() {
        cancelled = false;
        final int gen = ++generation;
        // A null config or a totalCount below 1 starts nothing and onRetryFinished is not called.
        // generation has still been raised, so an older chain stops scheduling.
        if (requestConf == null || requestConf.totalCount < 1) {
            Logger2.getCommLogger().logWarn("requestConf error." + requestConf);
            return this;
        }
        ExecutorManager.getInstance().submitSocketTask(new Runnable() {
            @Override
            public void run() {
                onRetry();
                int firstCount = requestConf.intervalTime;

                int startDelay = isLastAttempt(0, requestConf) ? requestConf.lastTimeoutTime : firstCount;
                synchronized (RetryTask.this) {
                    if (!cancelled && gen == generation) {
                        scheduleNext(startDelay, 0);
                    }
                }
            }
        });
        return this;
    }

    private void scheduleNext(int delayTime, int curCount) {
        Message message = retryHandler.obtainMessage(RETRY_MESSAGE_WHAT);
        message.arg1 = delayTime;
        message.arg2 = curCount;
        retryHandler.sendMessageDelayed(message, delayTime);
    }

    private boolean isLastAttempt(int attempt, RequestConf requestConf) {
        return attempt == (requestConf.totalCount - 1);
    }

    private int nextDelay(int attempt, RequestConf requestConf) {
        if (attempt >= requestConf.totalCount - 1) {
            return 0;
        }
        int i = attempt + 1;
        return isLastAttempt(i, requestConf) ? requestConf.lastTimeoutTime : requestConf.intervalTime;
    }

    // 在后台线程执行，非主线程。
    public abstract void onRetry();

    public abstract void onRetryFinished();
}
