/*
 * Two-panel curtain for CurtainDragView. progressAt maps a touch to the open position by its
 * distance from the nearer side. onDraw draws the rail and both panels from shownProgress, and the
 * notify methods pass drag results to this view's own listener, if one is set.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Two-panel curtain: the panels close from the sides towards the middle; dragging across a half
 * sets how far they are open (100 fully open).
 */
public class Curtain2HalvesDragView extends CurtainDragView {

    public interface OnProgressChangedListener {
        void onHalvesProgressChanged(int progress);

        void onHalvesProgressFinish(int progress);
    }

    private OnProgressChangedListener onProgressChangedListener;

    public Curtain2HalvesDragView(Context context) {
        this(context, null);
    }

    public Curtain2HalvesDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        onProgressChangedListener = listener;
    }

    @Override
    protected int progressAt(float x, float y) {
        float half = getWidth() / 2f;
        float fromSide = x < half ? x : getWidth() - x;
        // Touching a side edge gives 100 and the middle gives 0: at width 400, x 50 and x 350 both
        // give 75, so the panel edge follows the finger.
        return (int) (100 - fromSide * 100 / half);
    }

    @Override
    protected void notifyProgressChanged(int progress) {
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onHalvesProgressChanged(progress);
        }
    }

    @Override
    protected void notifyProgressFinish(int progress) {
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onHalvesProgressFinish(progress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float rail = h / 20;
        paint.setColor(railColor);
        canvas.drawRect(0, 0, w, rail, paint);
        // Each panel covers its half scaled by the closed share: at progress 0 the panels meet in
        // the middle, and at 100 no cloth is drawn.
        float panel = (w / 2) * (100 - shownProgress) / 100;
        paint.setColor(clothColor);
        canvas.drawRect(0, rail, panel, h, paint);
        canvas.drawRect(w - panel, rail, w, h, paint);
    }
}
