/*
 * Draws a full-size light grey rectangle and then, over it, a coloured rectangle rising from the
 * bottom to the progress share of the height. Progress is clamped when set, and both setters
 * invalidate so the next draw uses the new value.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Vertical bar of the energy charts: filled from the bottom to the progress (0..1) in the check
 * colour.
 */
public class RectProgressBar extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public RectProgressBar(Context context) {
        this(context, null);
    }

    public RectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint.setColor(Color.parseColor("#EEEEEE"));
        progressPaint.setColor(Color.parseColor("#4CAF50"));
    }

    public void setCheckProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * @param progress share of the bar to fill, 0..1
     */
    public void setProgress(float progress) {
        // Out-of-range values are clamped: 1.5 becomes 1 (full bar), -0.2 becomes 0 (empty bar).
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        // The top edge is at height times (1 - progress): with a height of 200 and progress 0.25
        // the fill runs from y 150 to 200.
        canvas.drawRect(0, getHeight() * (1 - progress), getWidth(), getHeight(), progressPaint);
    }
}
