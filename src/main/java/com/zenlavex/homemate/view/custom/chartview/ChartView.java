package com.zenlavex.homemate.view.custom.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Line chart of one day of a sensor: the value of each hour (0..23, a missing hour breaks the
 * line) against the y-axis labels given with the data (highest first). setChartLineColor sets
 * the colours of the line's large and small dots and of the line.
 */
public class ChartView extends View {

    private static final int HOURS = 24;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bigDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint smallDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HashMap<Integer, Float> hourData = new HashMap<>();
    private List<Float> axisValues = new ArrayList<>();

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStrokeWidth(3f);
        setChartLineColor(Color.parseColor("#03A9F4"), Color.parseColor("#81D4FA"), Color.parseColor("#03A9F4"));
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(24f);
    }

    public void setChartLineColor(int bigDotColor, int smallDotColor, int lineColor) {
        bigDotPaint.setColor(bigDotColor);
        smallDotPaint.setColor(smallDotColor);
        linePaint.setColor(lineColor);
        invalidate();
    }

    /**
     * @param hourData   value of each hour; an hour without a value is absent or null
     * @param type       sensor type (5 light, 6 temperature, 7 humidity)
     * @param axisCount  number of y-axis labels
     * @param axisValues the labels, highest first
     */
    public void setChartData(HashMap<Integer, Float> hourData, int type, int axisCount, List<Float> axisValues) {
        this.hourData = hourData == null ? new HashMap<Integer, Float>() : hourData;
        this.axisValues = axisValues == null ? new ArrayList<Float>() : axisValues;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (axisValues.size() < 2) {
            return;
        }
        float top = axisValues.get(0);
        float bottom = axisValues.get(axisValues.size() - 1);
        float range = top - bottom;
        float left = textPaint.measureText("0000");
        float width = getWidth() - left;
        float height = getHeight() - textPaint.getTextSize();
        for (int i = 0; i < axisValues.size(); i++) {
            float y = height * i / (axisValues.size() - 1);
            canvas.drawText(String.valueOf(Math.round(axisValues.get(i))), 0, y + textPaint.getTextSize() / 2, textPaint);
        }
        Float previous = null;
        float px = 0;
        float py = 0;
        for (int hour = 0; hour < HOURS; hour++) {
            Float value = hourData.get(hour);
            float x = left + width * hour / (HOURS - 1);
            if (value == null || range == 0) {
                previous = null;
                continue;
            }
            float y = height * (top - value) / range;
            if (previous != null) {
                canvas.drawLine(px, py, x, y, linePaint);
            }
            canvas.drawCircle(x, y, 6f, bigDotPaint);
            canvas.drawCircle(x, y, 3f, smallDotPaint);
            previous = value;
            px = x;
            py = y;
        }
    }
}
