package com.zenlavex.homemate.device.light;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of five preset colour dots (red, yellow, green, blue, white) of the RGB light pages. The
 * light pages only enable and disable it while a command is pending; disabled it is drawn faded.
 */
public class RgbFiveColorView extends View {

    private static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.WHITE};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RgbFiveColorView(Context context) {
        this(context, null);
    }

    public RgbFiveColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RgbFiveColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getWidth() / (float) COLORS.length;
        float radius = Math.min(cell, getHeight()) / 2f * 0.8f;
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            canvas.drawCircle(cell * i + cell / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
