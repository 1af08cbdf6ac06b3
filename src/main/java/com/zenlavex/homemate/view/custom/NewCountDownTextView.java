/*
 * Shows a countdown in a TextView by inserting the remaining time, formatted by DateUtil, into a
 * caller-supplied format string. startCountdown stores an absolute deadline, and the handler
 * recomputes the remaining time from the clock on every tick, 500 ms apart, so late ticks build up
 * no error. Detaching stops the ticks and reattaching resumes them toward the same deadline. Once
 * the deadline passes, the text is set with 0 and the listener runs.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenlavex.homemate.util.DateUtil;

public class NewCountDownTextView extends TextView {
    private static final int COUNT_WHAT = 1;
    private long startTime = 0;
    private String format;
    private OnCountdownFinishedListener onCountdownFinishedListener;
    private boolean isCountDowning;

    public NewCountDownTextView(Context context) {
        super(context);
    }

    public NewCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startCountdown(String s, long countTime) {
        format = s;
        handler.removeCallbacksAndMessages(null);
        // A non-positive countTime only cancels a running countdown; the text stays and the
        // listener is not called.
        isCountDowning = countTime > 0;
        if (countTime > 0) {
            // countTime is in milliseconds and truncated to whole seconds, for example 90500
            // becomes 90.
            setText(String.format(format, DateUtil.formatSecondsOptionalHms((int) (countTime / 1000))));
            startTime = System.currentTimeMillis() + countTime;
            handler.sendEmptyMessage(COUNT_WHAT);
        }
    }

    public void registerCountdownFinishedListener(OnCountdownFinishedListener listener) {
        onCountdownFinishedListener = listener;
    }

    public void unRegisterCountdownFinishedListener() {
        onCountdownFinishedListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isCountDowning) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(COUNT_WHAT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }


    public interface OnCountdownFinishedListener {

        void onCountdownFinished();

    }

    /**
     * The no-argument constructor binds it to the looper of the thread that builds the view;
     * overriding dispatchMessage handles ticks directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == COUNT_WHAT) {
                long countTime = startTime - System.currentTimeMillis();
                if (countTime > 0) {
                    isCountDowning = true;
                    setText(String.format(format, DateUtil.formatSecondsOptionalHms((int) (countTime / 1000))));
                    handler.sendEmptyMessageDelayed(COUNT_WHAT, 500);
                } else {
                    isCountDowning = false;
                    handler.removeCallbacksAndMessages(null);
                    setText(String.format(format, 0L));
                    if (onCountdownFinishedListener != null) {
                        onCountdownFinishedListener.onCountdownFinished();
                    }
                }

            }
        }
    };

}
