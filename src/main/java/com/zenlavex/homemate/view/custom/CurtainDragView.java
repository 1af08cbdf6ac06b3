/*
 * Holds the open position shared by the curtain views and moves it. Subclasses say what a touch
 * means with progressAt, draw from shownProgress, and report through notifyProgressChanged and
 * notifyProgressFinish. setProgress either jumps or starts a chain of handler messages on the main
 * thread that steps shownProgress towards targetProgress. When setTouchAnim is on, a touch stops
 * the chain and sets both values to the touched position.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Common part of the drawn curtain views: the open position 0..100 (100 fully open), dragging
 * it when touch is on (progress reported while moving and on release), and moving to a set
 * position at once or animated (a full sweep in MAX_TIME ms).
 */
abstract class CurtainDragView extends LinearLayout {
    private static final int WHAT_ANIM_REFRESH = 1;
    private static final int MAX_TIME = 6000;
    private static final int INTERVAL_TIME = 20;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final int clothColor = Color.parseColor("#C9D6DF");
    protected final int railColor = Color.parseColor("#8A9BA8");
    /**
     * Shown position, 0..100 (may be fractional while animating).
     */
    protected float shownProgress;
    protected boolean isBig = true;
    private float targetProgress;
    private float stepProgress;
    private boolean isTouchAnim;

    /**
     * Each message moves shownProgress one step towards the target, clamped so it lands on it
     * exactly, then reposts itself after INTERVAL_TIME; the chain ends once the two are equal.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == WHAT_ANIM_REFRESH && shownProgress != targetProgress) {
                if (targetProgress > shownProgress) {
                    shownProgress = Math.min(targetProgress, shownProgress + stepProgress);
                } else {
                    shownProgress = Math.max(targetProgress, shownProgress - stepProgress);
                }
                invalidate();
                handler.sendEmptyMessageDelayed(WHAT_ANIM_REFRESH, INTERVAL_TIME);
            }
            return true;
        }
    });

    CurtainDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default, and the subclasses draw everything there.
        setWillNotDraw(false);
    }

    /**
     * The progress that a touch at (x, y) stands for.
     */
    protected abstract int progressAt(float x, float y);

    protected abstract void notifyProgressChanged(int progress);

    protected abstract void notifyProgressFinish(int progress);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // 240 dp or 160 dp wide and three quarters as tall: at density 2 a big view asks for 480
        // by 360 px, within what the parent's specs allow.
        int size = (int) ((isBig ? 240 : 160) * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size * 3 / 4, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch off the event is still consumed, so nothing under the view receives it.
        if (isTouchAnim) {
            stopProgress();
            // progressAt can go past the range, for example when a finger moves above or below the
            // view, so the result is clamped to 0..100.
            int progress = Math.max(0, Math.min(100, progressAt(event.getX(), event.getY())));
            shownProgress = progress;
            targetProgress = progress;
            invalidate();
            int action = event.getActionMasked();
            // Up or cancel ends the drag and is reported as finished; every other event, down
            // included, is reported as a change.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                notifyProgressFinish(progress);
            } else {
                notifyProgressChanged(progress);
            }
        }
        return true;
    }

    public void setIsBig(boolean isBig) {
        this.isBig = isBig;
        requestLayout();
        invalidate();
    }

    public void setTouchAnim(boolean isTouchAnim) {
        this.isTouchAnim = isTouchAnim;
    }

    /**
     * @param progress 0..100
     */
    public void setProgress(int progress, boolean anim) {
        targetProgress = Math.max(0, Math.min(100, progress));
        // Drops a running chain so only one chain steps the position.
        handler.removeMessages(WHAT_ANIM_REFRESH);
        if (anim) {
            // A full sweep of 100 takes MAX_TIME ms.
            stepProgress = 100f * INTERVAL_TIME / MAX_TIME;
            // At 20 ms per step each step is a third of a percent, so 0 to 100 takes 300 steps and
            // 50 to 100 takes about 3 s.
            handler.sendEmptyMessage(WHAT_ANIM_REFRESH);
        } else {
            shownProgress = targetProgress;
            invalidate();
        }
    }

    /**
     * Halts a running animation where it is.
     */
    public void stopProgress() {
        handler.removeMessages(WHAT_ANIM_REFRESH);
        // A message still queued then finds nothing to do.
        targetProgress = shownProgress;
    }
}
