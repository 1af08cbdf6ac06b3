package com.zenlavex.homemate.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with
 * regular notifications on intervals along the way.
 * <p/>
 * Example of showing a 30 second countdown in a text field:
 * <p/>
 * <pre class="prettyprint">
 * new TickingCountdown(30000, 1000) {
 * <p/>
 * public void onTick(long millisUntilFinished) {
 * mTextField.setText(&quot;seconds remaining: &quot; + millisUntilFinished / 1000);
 * }
 * <p/>
 * public void onFinish() {
 * mTextField.setText(&quot;done!&quot;);
 * }
 * }.start();
 * </pre>
 * <p/>
 * The calls to {@link #onTick(long)} are synchronized to this object so that
 * one call to {@link #onTick(long)} won't ever occur before the previous
 * callback is complete.  This is only relevant when the implementation of
 * {@link #onTick(long)} takes an amount of time to execute that is significant
 * compared to the countdown interval.
 */
public abstract class TickingCountdown {

    /**
     * Duration of the countdown in millis.
     */
    private final long durationMillis;
    private final long intervalMillis;
    /**
     * Measured on the elapsedRealtime clock, so wall-clock changes do not shift the end time.
     */
    private long endTimeMillis;

    private boolean cancelled = false;

    /**
     * @param durationMillis    The number of millis in the future from the call to {@link #start()}
     *                          until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param intervalMillis The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public TickingCountdown(long durationMillis, long intervalMillis) {
        this.durationMillis = durationMillis;
        this.intervalMillis = intervalMillis;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        cancelled = true;
        // The cancelled flag also stops a tick that was already being dispatched when the pending
        // messages were removed.
        mHandler.removeMessages(MSG_TICK);
    }

    private static final int MSG_TICK = 1;

    // handles counting down
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (TickingCountdown.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = endTimeMillis - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < intervalMillis) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + intervalMillis - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += intervalMillis;

                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };

    /**
     * Start the countdown.
     */
    public final synchronized TickingCountdown start() {
        cancelled = false;
        // A zero or negative duration calls onFinish synchronously inside start and never ticks.
        if (durationMillis <= 0) {
            onFinish();
            return this;
        }
        endTimeMillis = SystemClock.elapsedRealtime() + durationMillis;
        // The first tick is sent at once, so onTick first sees roughly the full duration.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_TICK));
        return this;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisRemaining The amount of time remaining.
     */
    public abstract void onTick(long millisRemaining);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();
}
