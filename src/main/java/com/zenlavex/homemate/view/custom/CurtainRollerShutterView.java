/*
 * Roller shutter for CurtainDragView, drawn like the roller blind with slat lines on the lowered
 * part. progressAt reads the open position from the touch depth. onDraw draws the box, cord, cover
 * and slats from shownProgress, and drag results go to this view's listener, if one is set.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Roller shutter: slats come down from the box at the top; dragging down or up sets how far
 * it is open (100 fully up).
 */
public class CurtainRollerShutterView extends CurtainDragView {

    public interface OnProgressChangedListener {
        void onRollerProgressChanged(int progress);

        void onRollerProgressFinish(int progress);
    }

    private OnProgressChangedListener onProgressChangedListener;
    /**
     * The cord hangs on the left side when true, else on the right.
     */
    private boolean cordOnLeft;

    public CurtainRollerShutterView(Context context) {
        this(context, null);
    }

    public CurtainRollerShutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        onProgressChangedListener = listener;
    }

    public void setIsBig(boolean isBig, boolean isLeftOrRight) {
        // Stores the cord side before setIsBig asks for a new layout and redraw, so the cord is
        // drawn on the new side.
        this.cordOnLeft = isLeftOrRight;
        setIsBig(isBig);
    }

    @Override
    protected int progressAt(float x, float y) {
        // The top edge gives 100 and the bottom gives 0; y 240 of 320 gives 25.
        return (int) (100 - y * 100 / getHeight());
    }

    @Override
    protected void notifyProgressChanged(int progress) {
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onRollerProgressChanged(progress);
        }
    }

    @Override
    protected void notifyProgressFinish(int progress) {
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onRollerProgressFinish(progress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float box = h / 12;
        paint.setColor(railColor);
        canvas.drawRect(0, 0, w, box, paint);
        float cordX = cordOnLeft ? w / 20 : w - w / 20;
        canvas.drawLine(cordX, box, cordX, h * 2 / 3, paint);
        // Bottom of the lowered part: the box plus the closed share of the height below it.
        float bottom = box + (h - box) * (100 - shownProgress) / 100;
        paint.setColor(clothColor);
        canvas.drawRect(0, box, w, bottom, paint);
        paint.setColor(railColor);
        // Slats are drawn every sixteenth of the height below the box, only above the cover's
        // bottom: at height 320 and progress 50 the bottom is near 173, giving seven lines from
        // about 47 to 167.
        for (float y = box + h / 16; y < bottom; y += h / 16) {
            canvas.drawLine(0, y, w, y, paint);
        }
    }
}
