/*
 * Draws a dashed horizontal line across the full width at the vertical centre, using a fixed
 * colour and a 3 px stroke.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.smarthome.gynoid.R;

/**
 * 虚线
 */

public class DashLineView extends View {

    private Path mPath;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.color_353851));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        // Each dash is drawn for 15 px followed by a 5 px gap, starting at phase 0.
        mPaint.setPathEffect(new DashPathEffect(new float[]{15, 5}, 0));
        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int y = getHeight() / 2;
        // The path is reset on each draw so that segments from earlier frames, possibly at an
        // older size, do not pile up.
        mPath.reset();
        mPath.moveTo(0, y);
        mPath.lineTo(getWidth(), y);
        canvas.drawPath(mPath, mPaint);
    }
}
