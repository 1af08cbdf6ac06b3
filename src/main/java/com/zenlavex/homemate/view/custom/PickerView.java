/*
 * Draws a list of strings as a wheel, with the selected item centred and up to sideCount
 * neighbours on each side. The height is split into 2 × sideCount + 1 rows. Drag distance builds
 * up in moveLen, which shifts the drawing. Each time it passes half a row, the selection steps by
 * one and a row's height is taken back. On release the offset is reset and the listener gets the
 * selected string.
 */
package com.zenlavex.homemate.view.custom;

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
 * A vertical text wheel: the selected item in the middle, up to a number of items above and
 * below it fading out. Dragging moves the selection one item per item height; the listener is
 * told the selected text when the drag ends.
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> dataList = new ArrayList<>();
    private int mCurrentSelected;
    /**
     * Items drawn on each side of the selected one.
     */
    private int sideCount = 3;
    private float lastDownY;
    private float moveLen;
    private onSelectListener selectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param sideCount items shown on each side of the selected one
     */
    public void setData(List<String> data, int sideCount) {
        // A null list becomes empty so drawing and touch can test dataList directly. The list
        // given is kept as is, and the selection goes back to the first item.
        this.dataList = data != null ? data : new ArrayList<String>();
        this.sideCount = Math.max(1, sideCount);
        mCurrentSelected = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.selectListener = listener;
    }

    public void setSelected(int selected) {
        if (selected >= 0 && selected < dataList.size()) {
            mCurrentSelected = selected;
            moveLen = 0;
            invalidate();
        }
    }

    public void setSelected(String text) {
        setSelected(dataList.indexOf(text));
    }

    public int getmCurrentSelected() {
        return mCurrentSelected;
    }

    private float itemHeight() {
        // With sideCount 3 there are 7 rows, so a 350 px view gives 50 px rows.
        return getHeight() / (float) (sideCount * 2 + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dataList.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f + moveLen;
        float x = getWidth() / 2f;
        for (int offset = -sideCount; offset <= sideCount; offset++) {
            int index = mCurrentSelected + offset;
            if (index < 0 || index >= dataList.size()) {
                continue;
            }
            // Scale falls with distance: with sideCount 3 it is 1, 0.75, 0.5, 0.25, so the
            // outermost item is faint but visible.
            float scale = 1f - Math.abs(offset) / (float) (sideCount + 1);
            paint.setColor(offset == 0 ? COLOR_SELECTED : COLOR_NORMAL);
            // Half a row high at the centre, shrinking toward 70 percent of that: with 50 px rows,
            // 25 px in the middle and about 19.4 px at offset 3.
            paint.setTextSize(itemHeight * 0.5f * (0.7f + 0.3f * scale));
            paint.setAlpha((int) (255 * scale));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the glyphs on the row's middle
            // instead of resting them on it.
            float baseline = centerY + offset * itemHeight - (fm.ascent + fm.descent) / 2;
            canvas.drawText(dataList.get(index), x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dataList.isEmpty()) {
            return false;
        }
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveLen += event.getY() - lastDownY;
                lastDownY = event.getY();
                // A downward drag past half a row selects the previous item and takes a row off: a
                // 40 px pull with 50 px rows leaves −10 px. At the first item the loop stops, so
                // moveLen keeps growing until release.
                while (moveLen > itemHeight / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    moveLen -= itemHeight;
                }
                // The same for an upward drag, stopping at the last item.
                while (moveLen < -itemHeight / 2 && mCurrentSelected < dataList.size() - 1) {
                    mCurrentSelected++;
                    moveLen += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The leftover offset is dropped, so the wheel snaps to the selected row before
                // the listener is called.
                moveLen = 0;
                invalidate();
                if (selectListener != null) {
                    selectListener.onSelect(dataList.get(mCurrentSelected));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
