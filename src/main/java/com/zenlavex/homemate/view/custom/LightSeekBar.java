/*
 * Wraps a platform SeekBar set to steps 1 to 10 and converts its step to two outside scales. The
 * three listener callbacks pass the step times ten, as a percent. setProgress and getProgress use
 * the step divided by ten. This view is the inner bar's change listener and forwards each event
 * only while an OnProgressChangeListener is set.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * Seek bar for a light level in ten steps (10 to 100 percent), drawn in the app's topic color. The
 * listener gets the level in percent (a multiple of ten); setProgress and getProgress take and give
 * it as a fraction of the bar (0.1 to 1.0).
 */
public class LightSeekBar extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    public interface OnProgressChangeListener {
        void onProgressChanged(LightSeekBar seekBar, int progress);

        void onStartTrackingTouch(LightSeekBar seekBar, int progress);

        void onStopTrackingTouch(LightSeekBar seekBar, int progress);
    }

    private static final int STEPS = 10;
    private final SeekBar bar;
    private OnProgressChangeListener listener;

    public LightSeekBar(Context context) {
        this(context, null);
    }

    public LightSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new SeekBar(context);
        bar.setMax(STEPS);
        // With a minimum of one the bar never reaches step 0, so the lowest reported level is 10
        // percent.
        bar.setMin(1);
        bar.setOnSeekBarChangeListener(this);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setTopicColor(int color) {
        ColorStateList tint = ColorStateList.valueOf(color);
        bar.setProgressTintList(tint);
        bar.setThumbTintList(tint);
    }

    public void setProgress(float progress) {
        // Rounds to the nearest step: 0.46 gives round(4.6) = 5, reported as 50 percent.
        bar.setProgress(Math.round(progress * STEPS));
    }

    public float getProgress() {
        return bar.getProgress() / (float) STEPS;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            // Integer math on a whole step, so step 7 becomes 70. fromUser is not checked, so a
            // call to setProgress is reported too.
            listener.onProgressChanged(this, progress * 100 / STEPS);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStartTrackingTouch(this, seekBar.getProgress() * 100 / STEPS);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStopTrackingTouch(this, seekBar.getProgress() * 100 / STEPS);
        }
    }
}
