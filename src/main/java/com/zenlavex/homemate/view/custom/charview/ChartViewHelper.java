package com.zenlavex.homemate.view.custom.charview;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the values of one bar of the concentration chart into its lines. Each row of values holds
 * the next, current and previous value (as text, null where there is none); the line runs from
 * half-way to the previous value, through the current one, to half-way to the next one. The
 * first row is drawn in the main colour, a second row (the range of a day, week or month) in a
 * lighter one.
 */
public class ChartViewHelper {

    private static final int[] COLORS = {Color.parseColor("#FF9800"), Color.parseColor("#FFCC80")};

    private final float maxValue;

    /**
     * @param maxValue value at the top of the chart, used when getLineBeanArrayList is given none
     */
    public ChartViewHelper(Context context, int sensorType, float maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * @param values   rows of {next, current, previous}
     * @param maxValue value at the top of the chart
     * @param scale    the values are divided by it before they are drawn
     */
    public List<LineBean> getLineBeanArrayList(String[][] values, float maxValue, int scale) {
        List<LineBean> lines = new ArrayList<>();
        if (values == null) {
            return lines;
        }
        float top = maxValue > 0 ? maxValue : this.maxValue;
        for (int row = 0; row < values.length; row++) {
            Float current = toFraction(values[row][1], top, scale);
            if (current == null) {
                continue;
            }
            Float next = toFraction(values[row][0], top, scale);
            Float previous = toFraction(values[row][2], top, scale);
            Float left = previous == null ? null : (previous + current) / 2f;
            Float right = next == null ? null : (next + current) / 2f;
            lines.add(new LineBean(left, current, right, COLORS[Math.min(row, COLORS.length - 1)]));
        }
        return lines;
    }

    private static Float toFraction(String value, float top, int scale) {
        if (value == null || top <= 0) {
            return null;
        }
        try {
            float v = Float.parseFloat(value) / (scale > 0 ? scale : 1);
            return Math.max(0f, Math.min(1f, v / top));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
