package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.smarthome.gynoid.R;

import java.util.Locale;

/**
 * The action button of an upgrade row: a text centred with a small progress bar. It shows the
 * prepare state ("Update"), a running upgrade (the bar, a step text, or a countdown), a step that
 * needs a retry (enabled again), and success (disabled).
 */
public class ImageCenterButton extends LinearLayout {
    /**
     * How long the countdown of an upgrade that reports no progress lasts.
     */
    private static final long COUNT_DOWN_MS = 5 * 60 * 1000;

    private final ProgressBar progressBar;
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long countDownEnd;
    private boolean countingDown;

    private final Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            long left = countDownEnd - System.currentTimeMillis();
            if (left <= 0) {
                setPrepare();
                return;
            }
            long seconds = left / 1000;
            textView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    public ImageCenterButton(Context context) {
        this(context, null);
    }

    public ImageCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        addView(progressBar);
        textView = new TextView(context);
        addView(textView);
        setPrepare();
    }

    public void setPrepare() {
        handler.removeCallbacks(countDownTask);
        countingDown = false;
        progressBar.setVisibility(GONE);
        textView.setText(R.string.update);
        setEnabled(true);
    }

    public void showProgressBar() {
        handler.removeCallbacks(countDownTask);
        countingDown = false;
        progressBar.setVisibility(VISIBLE);
        textView.setText("");
        setEnabled(false);
    }

    /**
     * @param text      the step of the upgrade
     * @param needRetry true when the step failed: the button is enabled again to retry
     */
    public void setText(String text, boolean needRetry) {
        handler.removeCallbacks(countDownTask);
        countingDown = false;
        progressBar.setVisibility(needRetry ? GONE : VISIBLE);
        textView.setText(text);
        setEnabled(needRetry);
    }

    /**
     * Counts down the time an upgrade started at startTime may still take; at its end the button
     * is back in the prepare state.
     */
    public void startCountDown(long startTime) {
        handler.removeCallbacks(countDownTask);
        countDownEnd = startTime + COUNT_DOWN_MS;
        countingDown = true;
        progressBar.setVisibility(VISIBLE);
        setEnabled(false);
        handler.post(countDownTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (countingDown) {
            handler.removeCallbacks(countDownTask);
            handler.post(countDownTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(countDownTask);
        super.onDetachedFromWindow();
    }

    public void updateSuccess() {
        handler.removeCallbacks(countDownTask);
        countingDown = false;
        progressBar.setVisibility(GONE);
        textView.setText(getResources().getString(R.string.zenlavex_update_completed, "").trim());
        setEnabled(false);
    }
}
