package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Divider line of lists and setting items: a view filled with the divider colour, one pixel
 * high unless the layout gives it a size.
 */
public class LineView extends View {
    private static final int COLOR_LINE = Color.parseColor("#E6E6E6");

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(COLOR_LINE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(1, heightMeasureSpec));
    }
}
