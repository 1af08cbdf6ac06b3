/*
 * A Runnable that re-posts itself every FRAME_MS drives the turning arc: each run advances
 * startAngle and redraws, but only while state is still STATE_PROGRESS. startProgress,
 * resumeProgress and resetProgress set state and cancel any pending frame, so at most one loop
 * runs. Detaching from the window drops the pending frame, and attaching again restarts it if the
 * bar was mid-progress. onDraw reads only state, startAngle and the paint colour set by
 * applyStyle.
 */
package com.zenlavex.homemate.scenelinkage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress shown over a scene item while the scene runs: a turning arc while it is in
 * progress (state 0), then a full circle with a tick for success (state 1) or a cross for failure
 * (state 2). style 0 draws in the scene list colour, style 1 in white for the home page.
 */
public class SceneItemProgressBar extends View {

    public static final int STATE_PROGRESS = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAIL = 2;

    private static final int ARC_SWEEP = 90;
    /**
     * At 12 degrees per 30 ms frame, the arc makes a full turn in 30 frames, about 0.9 s.
     */
    private static final int STEP_DEGREES = 12;
    private static final long FRAME_MS = 30;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * -1 means nothing is drawn: onDraw falls to its default branch, and the spin loop stops.
     */
    private int state = -1;
    private int startAngle;

    private final Runnable spin = new Runnable() {
        @Override
        public void run() {
            // A change of state to success, failure or -1 ends the loop on its next run, because
            // the frame is re-posted only here.
            if (state == STATE_PROGRESS) {
                startAngle = (startAngle + STEP_DEGREES) % 360;
                invalidate();
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public SceneItemProgressBar(Context context) {
        this(context, null);
    }

    public SceneItemProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SceneItemProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width of 3 dp, converted to pixels by the screen density.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    private void applyStyle(int style) {
        paint.setColor(style == 1 ? Color.WHITE : Color.parseColor("#13B5B1"));
    }

    public void startProgress(int style) {
        applyStyle(style);
        // Removing any pending frame first keeps a repeated start from running two loops at once,
        // which would double the turning speed.
        removeCallbacks(spin);
        state = STATE_PROGRESS;
        post(spin);
    }

    public void resumeProgress(int progressState, int style) {
        applyStyle(style);
        removeCallbacks(spin);
        state = progressState;
        if (state == STATE_PROGRESS) {
            post(spin);
        } else {
            invalidate();
        }
    }

    public void resetProgress() {
        removeCallbacks(spin);
        state = -1;
        startAngle = 0;
        invalidate();
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The pending frame was dropped on detach, so a bar reattached while still in progress,
        // such as a reused list row, must start its loop again here.
        if (state == STATE_PROGRESS) {
            removeCallbacks(spin);
            post(spin);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(spin);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by the stroke width so the stroke, which is centred on the path, is
        // not clipped at the view's edges.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float w = getWidth();
        float h = getHeight();
        switch (state) {
            case STATE_PROGRESS:
                canvas.drawArc(oval, startAngle, ARC_SWEEP, false, paint);
                break;
            case STATE_SUCCESS:
                canvas.drawOval(oval, paint);
                // The tick runs down from (0.3, 0.5) to (0.45, 0.65), then up to (0.7, 0.35), as
                // fractions of width and height; on a 100 px view its lowest point is at (45, 65).
                canvas.drawLine(w * 0.3F, h * 0.5F, w * 0.45F, h * 0.65F, paint);
                canvas.drawLine(w * 0.45F, h * 0.65F, w * 0.7F, h * 0.35F, paint);
                break;
            case STATE_FAIL:
                canvas.drawOval(oval, paint);
                // The cross is two diagonals of the square from 0.35 to 0.65 of each side.
                canvas.drawLine(w * 0.35F, h * 0.35F, w * 0.65F, h * 0.65F, paint);
                canvas.drawLine(w * 0.65F, h * 0.35F, w * 0.35F, h * 0.65F, paint);
                break;
            default:
                break;
        }
    }
}
