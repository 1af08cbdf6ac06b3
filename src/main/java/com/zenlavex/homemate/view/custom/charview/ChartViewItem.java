/*
 * Draws each LineBean of its bar in the bean's colour and in list order, later lines over earlier
 * ones: a segment from the left edge to the centre, one from the centre to the right edge, and a
 * dot at the centre.
 */
package com.zenlavex.homemate.view.custom.charview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One bar of the concentration chart: draws its lines (LineBean) with a dot at the centre value;
 * an empty bar (the spacers at both ends of the chart) draws nothing.
 */
public class ChartViewItem extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<LineBean> lineBeans = new ArrayList<>();
    /**
     * While true the bar draws nothing, whatever lines it holds.
     */
    private boolean isEmpty;

    public ChartViewItem(Context context) {
        this(context, null);
    }

    public ChartViewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStrokeWidth(4f);
    }

    public void setIsEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
        invalidate();
    }

    public void setLineBeanArrayList(List<LineBean> lineBeans) {
        this.lineBeans = lineBeans == null ? new ArrayList<LineBean>() : lineBeans;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty) {
            return;
        }
        float width = getWidth();
        float height = getHeight();
        for (LineBean line : lineBeans) {
            linePaint.setColor(line.getColor());
            // Fractions run from 0 at the bottom to 1 at the top, so y is flipped: on a bar 200 px
            // high a centre of 0.25 lies at y 150.
            float cy = height * (1 - line.getCenter());
            float cx = width / 2f;
            if (line.getLeft() != null) {
                canvas.drawLine(0, height * (1 - line.getLeft()), cx, cy, linePaint);
            }
            if (line.getRight() != null) {
                canvas.drawLine(cx, cy, width, height * (1 - line.getRight()), linePaint);
            }
            // The paint keeps its default fill style, so this is a solid dot of radius 6 px.
            canvas.drawCircle(cx, cy, 6f, linePaint);
        }
    }
}
