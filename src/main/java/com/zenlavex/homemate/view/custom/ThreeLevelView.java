/*
 * Clamps the reading to 0..max when set and redraws. onDraw splits the width into three slots,
 * colours each reached slot with its own shade and the rest light grey, then draws a dark vertical
 * mark at the reading's share of the width. The level bars fill the top 60% of the height while
 * the mark runs the full height, so the mark shows below them.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar of three equal levels (low, medium, high) for a reading from 0 to the maximum (1000 unless
 * set): the levels up to the reading are filled, and a mark shows the reading itself.
 */
public class ThreeLevelView extends View {

    private static final int[] LEVEL_COLORS = {Color.parseColor("#FFE082"), Color.parseColor("#FFCA28"), Color.parseColor("#FF8F00")};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 1000;
    private int progress;

    public ThreeLevelView(Context context) {
        this(context, null);
    }

    public ThreeLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgress(int progress) {
        // Out-of-range readings are clamped: 1200 becomes 1000 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float levelWidth = getWidth() / 3f;
        float fraction = progress / (float) max;
        for (int i = 0; i < 3; i++) {
            // A level counts once the fraction passes its lower edge: a reading of 400 of 1000
            // (0.4) fills levels 0 and 1 (0.4 > 0 and > 0.333) but not level 2 (needs > 0.667); a
            // reading of 0 leaves all three grey.
            boolean reached = fraction > i / 3f || (i == 0 && progress > 0);
            paint.setColor(reached ? LEVEL_COLORS[i] : Color.LTGRAY);
            // The 2 px inset on each side leaves a 4 px gap between neighbouring slots.
            canvas.drawRect(levelWidth * i + 2, 0, levelWidth * (i + 1) - 2, getHeight() * 0.6f, paint);
        }
        paint.setColor(Color.DKGRAY);
        float x = getWidth() * fraction;
        // The mark is 4 px wide and centred on x, so at a reading of 0 half of it lies left of the
        // view.
        canvas.drawRect(x - 2, 0, x + 2, getHeight(), paint);
    }
}
