/*
 * Keeps the selected entry as an index plus a pixel offset. Dragging adds to the offset, and each
 * whole tick spacing it gathers moves the index by one and is taken out again. On release the
 * leftover offset is rounded to the nearest tick, so the ruler rests with offset 0. onDraw places
 * every tick from the index and the offset. The listener hears when a drag starts, each change of
 * index, and when the drag ends.
 */
package com.zenlavex.homemate.device.home.fastcontrol.magiccube;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal ruler for picking a value: one tick per entry of the data list, with a label on the
 * entries that hold no ".". Dragging moves the ruler under the fixed centre mark; on release it
 * rests on the nearest tick and reports it. getValue is the index of the entry under the mark.
 */
public class RulerWheel extends View {

    /**
     * Told while the ruler moves and when it comes to rest.
     */
    public interface ScrollingListener<T> {
        void onValueChanged(RulerWheel wheel, T oldValue, T newValue);

        void onScrollingStarted(RulerWheel wheel);

        void onScrollingFinished(RulerWheel wheel);
    }

    /**
     * Distance between neighbouring ticks in dp; the constructor turns it into pixels, e.g. 16 px
     * at density 2.
     */
    private static final float TICK_SPACING_DP = 8F;

    private final List<String> data = new ArrayList<>();
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float tickSpacing;
    private ScrollingListener<String> scrollingListener;
    /**
     * Index of the entry under the centre mark; it is kept within 0..size-1, and is 0 when the
     * list is empty.
     */
    private int selectedIndex;
    /**
     * Pixels the ruler has moved past selectedIndex toward higher indices; it is 0 between drags
     * and stays under one spacing in size during one.
     */
    private float offset;
    private float lastX;
    private boolean scrolling;

    public RulerWheel(Context context) {
        this(context, null);
    }

    public RulerWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        tickSpacing = TICK_SPACING_DP * density;
        tickPaint.setColor(Color.GRAY);
        tickPaint.setStrokeWidth(density);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public void setData(List<String> values) {
        data.clear();
        if (values != null) {
            data.addAll(values);
        }
        // Keeps the old index when it still fits; with an empty list size-1 is -1, and the clamp
        // gives 0.
        selectedIndex = Math.max(0, Math.min(selectedIndex, data.size() - 1));
        offset = 0;
        invalidate();
    }

    public void setScrollingListener(ScrollingListener<String> listener) {
        this.scrollingListener = listener;
    }

    /**
     * Moves the ruler to the entry equal to value; other values leave it where it is.
     */
    public void setSelectedValue(String value) {
        int index = data.indexOf(value);
        if (index >= 0) {
            selectedIndex = index;
            offset = 0;
            invalidate();
        }
    }

    public int getValue() {
        return selectedIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                scrolling = true;
                if (scrollingListener != null) {
                    scrollingListener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag to the left (x falling) raises the offset and so moves toward higher
                // indices.
                offset += lastX - event.getX();
                lastX = event.getX();
                // The cast truncates toward zero. With 16 px spacing, an offset of 40 gives 2
                // steps and leaves 8, and an offset of -20 gives -1 step and leaves -4.
                int steps = (int) (offset / tickSpacing);
                if (steps != 0) {
                    moveBy(steps);
                    offset -= steps * tickSpacing;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    // Rounds the leftover to the nearest tick: 8 of 16 px gives round(0.5) = 1
                    // more step, and -8 gives round(-0.5) = 0.
                    int rest = Math.round(offset / tickSpacing);
                    offset = 0;
                    moveBy(rest);
                    invalidate();
                    if (scrollingListener != null) {
                        scrollingListener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveBy(int steps) {
        int oldIndex = selectedIndex;
        // Clamps to the ends, so a drag past the first or last entry stops there; the listener
        // hears only a real change of index.
        selectedIndex = Math.max(0, Math.min(data.size() - 1, selectedIndex + steps));
        if (oldIndex != selectedIndex && scrollingListener != null) {
            scrollingListener.onValueChanged(this, data.get(oldIndex), data.get(selectedIndex));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float centerX = getWidth() / 2F;
        float height = getHeight();
        for (int i = 0; i < data.size(); i++) {
            // Entry i sits (i - selectedIndex) spacings from the centre, shifted left by the
            // offset; ticks outside the view are skipped.
            float x = centerX + (i - selectedIndex) * tickSpacing - offset;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            // Entries without a dot get a half-height tick and a label at the bottom; the others
            // get only a quarter-height tick.
            boolean major = !data.get(i).contains(".");
            canvas.drawLine(x, 0, x, major ? height / 2 : height / 4, tickPaint);
            if (major) {
                canvas.drawText(data.get(i), x, height - textPaint.descent(), textPaint);
            }
        }
        canvas.drawLine(centerX, 0, centerX, height * 0.6F, textPaint);
    }
}
