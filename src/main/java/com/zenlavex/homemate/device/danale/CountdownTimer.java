/*
 * Runs a once-per-second countdown on a java.util.Timer and tells a TimeoutListener when the count
 * reaches zero. startCountdown always tears down any previous Timer and TimerTask first, then
 * builds and schedules fresh ones. Each tick decrements remainingSeconds. The tick that brings it
 * to zero or below stops the timer and then fires the listener. That happens on the Timer's
 * background thread, not the caller's.
 */
package com.zenlavex.homemate.device.danale;

import com.zenlavex.homemate.common.log.Logger2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 大拿配网定时器
 */
public class CountdownTimer {
    private TimeoutListener listener;
    private int remainingSeconds;
    private boolean running = false;

    public CountdownTimer(TimeoutListener listener) {
        this.listener = listener;
    }

    /**
     * 开始倒计时
     *
     * @param timeoutSecond 超时秒数
     */
    public void startCountdown(int timeoutSecond) {
        remainingSeconds = timeoutSecond;
        // A cancelled Timer or TimerTask cannot be scheduled again, so stopCountdown nulls both
        // and the null checks below build new ones; remainingSeconds is set first because
        // stopCountdown leaves it alone.
        stopCountdown();
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // running only turns true inside the first tick, so isRunning reports false
                    // between startCountdown and that first tick.
                    running = true;
                    remainingSeconds--;
                    Logger2.getInstance().logInfo("超时倒计时: " + remainingSeconds);
                    if (remainingSeconds <= 0) {
                        stopCountdown();
                        // The timer is already cancelled here, so a listener that calls
                        // startCountdown again gets a fresh Timer rather than the cancelled one.
                        notifyTimeOut();
                    }
                }
            };
        }
        if (timer != null && timerTask != null && !running) {
            // A zero delay makes the first tick run at once: with timeoutSecond 3 the ticks leave
            // 2, 1 and 0, so the timeout fires about two seconds after the start, not three.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * 停止倒计时
     */
    public void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        running = false;
    }

    private void notifyTimeOut() {
        listener.timerTimeOut();
    }

    public boolean isRunning() {
        return running;
    }

    private Timer timer;
    private TimerTask timerTask;

    public interface TimeoutListener {
        void timerTimeOut();
    }
}
