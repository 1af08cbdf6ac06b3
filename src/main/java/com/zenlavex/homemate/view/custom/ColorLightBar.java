package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Colour temperature bar of the light screens: a DimerLightBar whose range the screen sets
 * (setMinProgress / setMaxProgress, for example 0..216 raw colour steps).
 */
public class ColorLightBar extends DimerLightBar {

    public ColorLightBar(Context context) {
        this(context, null);
    }

    public ColorLightBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorLightBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activeColor = Color.parseColor("#FFCC80");
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
        progress = clamp(progress);
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        progress = clamp(progress);
        invalidate();
    }
}
