/*
 * Drawing comes from five fields (the two colours, max, progress and checked), and every setter
 * stores its field and calls invalidate so onDraw runs again on the next frame. The view is its
 * own click listener, set in init by all three constructors; a tap flips checked before the
 * listener is called, so the listener receives the new state. setChecked, setProgress and finsh
 * never call the listener, so code following the device's reports can update the button without
 * sending a command back.
 */
package com.zenlavex.homemate.device.HopeMusic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Play button with the song's progress drawn as a ring around it: the bound ring in the bound
 * colour, the part played in the progress colour. A tap switches between playing (checked) and
 * paused and tells the listener; finsh() empties the ring and shows paused.
 */
public class CircleProgressBar extends View implements View.OnClickListener {

    public interface StateChangeListener {
        void stateChange(boolean checked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int boundColor = Color.LTGRAY;
    private int progressColor = Color.GREEN;
    private long max = 100;
    private long progress;
    private boolean checked;
    private StateChangeListener stateChangeListener;

    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The ring and the play and pause icons are all stroked lines drawn with this one paint.
        paint.setStyle(Paint.Style.STROKE);
        // The 2dp stroke width is also the inset onDraw uses, which keeps the ring's stroke inside
        // the view.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
        setOnClickListener(this);
    }

    public void setBound_color(int boundColor) {
        this.boundColor = boundColor;
        invalidate();
    }

    public void setProgress_color(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setStateChangeListener(StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The song ended: the ring is emptied and the button shows paused.
     */
    public void finsh() {
        // max is left unchanged, so the next setProgress is drawn against the same length.
        progress = 0;
        checked = false;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        checked = !checked;
        invalidate();
        if (stateChangeListener != null) {
            stateChangeListener.stateChange(checked);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(boundColor);
        // The next setColor replaces this alpha with the progress colour's own, so only the bound
        // ring is faded, to 80 of 255.
        paint.setAlpha(80);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(progressColor);
        // progress is capped at max, so the sweep stays within a full circle; for example, max
        // 200000 and progress 50000 give 90 degrees. A max of 0 or less draws no arc and avoids
        // dividing by zero.
        float sweep = max > 0 ? 360f * Math.min(progress, max) / max : 0;
        // Starting at -90 degrees puts the arc's start at the top, and a positive sweep runs
        // clockwise from there.
        canvas.drawArc(oval, -90, sweep, false, paint);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The icon is scaled to a sixth of the shorter side; a 120 px view gives size 20, so the
        // icon is 40 px tall.
        float size = Math.min(getWidth(), getHeight()) / 6f;
        if (checked) {
            // Checked shows two vertical bars (pause), each 2 * size tall and one size apart.
            canvas.drawLine(cx - size / 2, cy - size, cx - size / 2, cy + size, paint);
            canvas.drawLine(cx + size / 2, cy - size, cx + size / 2, cy + size, paint);
        } else {
            // Unchecked shows a triangle pointing right (play), with its tip at cx + size.
            canvas.drawLine(cx - size / 2, cy - size, cx + size, cy, paint);
            canvas.drawLine(cx + size, cy, cx - size / 2, cy + size, paint);
            canvas.drawLine(cx - size / 2, cy + size, cx - size / 2, cy - size, paint);
        }
    }
}
