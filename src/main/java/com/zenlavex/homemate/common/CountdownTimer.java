/*
 * Counts down whole seconds on the main looper, calling onTick with the seconds left and onFinish
 * once none are left. Each step posts one delayed message with the remaining count in arg1 and
 * that step's delay in arg2. handleMessage subtracts the two and schedules the next step. start
 * cancels any pending step first, so one instance runs only one countdown at a time.
 */
package com.zenlavex.homemate.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.log.Logger2;

/**
 * 描述：用于倒计时。<br/>
 * 超过60秒时分批延时更新，60秒以内每秒更新一次
 */

public abstract class CountdownTimer implements Handler.Callback {
    private static final int WHAT_COUNTDOWN = 1;
    private Handler mHandler;

    public CountdownTimer() {
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    public abstract void onTick(long tick);

    public abstract void onFinish();

    public void start(int secondsInFuture) {
        Logger2.getCommLogger().logInfo("Start countdown " + secondsInFuture + " s");

        cancel();
        readyNextCountdown(secondsInFuture);
    }

    public void cancel() {
        // Removes every pending message and callback on this handler, which ends the chain because
        // each step is scheduled only from the previous one.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void readyNextCountdown(int secondsInFuture) {
        int delaySec = 1;
        if (secondsInFuture > 60) {//大于60s时分批递减倒数
            // 整分钟时先延时1秒，否则延时到剩余不超过60秒
            if (secondsInFuture % 60 == 0) {
                delaySec = 1;
            } else {
                // Jumps straight to 59 remaining, capped at 60 s per step. For example, 150 gives
                // 91, capped to 60, leaving 90; then 90 gives 31, leaving 59; from there each step
                // is 1 s.
                int tempDelaySec = secondsInFuture - 60 + 1;
                delaySec = tempDelaySec <= 60 ? tempDelaySec : 60;// 取较小值
            }
            Logger2.getCommLogger().logDebug("超过60s，延时" + delaySec + "秒更新倒计时.secondsInFuture:" + secondsInFuture);
        } else {//60s以内每秒更新
            delaySec = 1;
        }

        Message msg = mHandler.obtainMessage(WHAT_COUNTDOWN);
        msg.arg1 = secondsInFuture;
        msg.arg2 = delaySec;
        mHandler.sendMessageDelayed(msg, delaySec * 1000L);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == WHAT_COUNTDOWN) {
            // A start value of 0 or below still waits 1 s and then lands here with a non-positive
            // count, so onFinish runs.
            int secondsInFuture = msg.arg1 - msg.arg2;
            if (secondsInFuture > 0) {
                Logger2.getCommLogger().logDebug("倒计时：" + secondsInFuture);
                onTick(secondsInFuture);
                readyNextCountdown(secondsInFuture);
            } else {
                onFinish();//倒计时完成
            }
        }
        return true;
    }

}
