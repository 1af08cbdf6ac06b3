/*
 * Draws a horizontal bar whose filled length and round thumb follow an integer progress, and turns
 * touches into progress values for a LightBarListener. onTouchEvent maps each touch x to a
 * progress through progressAt, then stores it through updateProgress, which redraws and reports
 * only real changes, and adds the start, touch and send calls that each action needs. setProgress
 * sets the value from code, clamped, without telling the listener. on and off only switch the fill
 * colour between activeColor and grey.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlavex.homemate.device.light.LightBarListener;

/**
 * Horizontal brightness bar of the light screens: a track, a filled part up to the progress and a
 * round thumb. Dragging the thumb reports each new progress to the LightBarListener and sends the
 * final progress when the finger is lifted; a group bar (setIsGroup) also sends while it is
 * dragged. The progress runs from minProgress to maxProgress (0..100 unless set). off() greys the
 * bar; it still reacts to touches, as the screens switch the light on with the next command.
 */
public class DimerLightBar extends View {

    /**
     * Range of progress read by clamp, progressAt and onDraw; a range whose maxProgress is not
     * above minProgress pins the thumb to the left end.
     */
    protected int minProgress = 0;
    protected int maxProgress = 100;
    protected int progress = 0;
    /**
     * Only picks the fill colour in onDraw; touches work the same while off.
     */
    protected boolean isOn = true;
    /**
     * When true, each move of a drag also sends the progress, not only the lift.
     */
    protected boolean isGroup = false;
    protected int activeColor = Color.parseColor("#FFB300");
    protected LightBarListener lightBarListener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public DimerLightBar(Context context) {
        this(context, null);
    }

    public DimerLightBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DimerLightBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.parseColor("#E0E0E0"));
        thumbPaint.setColor(Color.WHITE);
    }

    public void setLightBarListener(LightBarListener lightBarListener) {
        this.lightBarListener = lightBarListener;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public void setProgress(int progress) {
        this.progress = clamp(progress);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void on() {
        isOn = true;
        invalidate();
    }

    public void off() {
        isOn = false;
        invalidate();
    }

    protected int clamp(int value) {
        return Math.max(minProgress, Math.min(maxProgress, value));
    }

    /**
     * The thumb is as tall as the view, so its radius is half the height, and the track is inset
     * by it at both ends to keep the thumb inside the view.
     */
    private float thumbRadius() {
        return getHeight() / 2f;
    }

    /**
     * Maps a touch x onto the track between the two end thumb centres. Example: width 240 and
     * height 40 give r 20 and a track of 200; x 70 gives fraction 0.25, so progress 25 with the
     * default 0..100. Touches past either end are pinned to the range ends, and before layout,
     * when width is not positive, minProgress is returned.
     */
    private int progressAt(float x) {
        float r = thumbRadius();
        float width = getWidth() - 2 * r;
        if (width <= 0 || maxProgress <= minProgress) {
            return minProgress;
        }
        float fraction = (x - r) / width;
        fraction = Math.max(0f, Math.min(1f, fraction));
        return clamp(minProgress + Math.round(fraction * (maxProgress - minProgress)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = thumbRadius();
        float width = getWidth() - 2 * r;
        float fraction = maxProgress > minProgress ? (progress - minProgress) / (float) (maxProgress - minProgress) : 0f;
        float cx = r + width * fraction;
        // The track is a third of the view height, centred vertically, with fully rounded ends.
        float trackHalf = r / 3f;
        rect.set(r, r - trackHalf, getWidth() - r, r + trackHalf);
        canvas.drawRoundRect(rect, trackHalf, trackHalf, trackPaint);
        fillPaint.setColor(isOn ? activeColor : Color.GRAY);
        // The fill reuses rect and ends at the thumb centre, so the thumb covers its right end.
        rect.set(r, r - trackHalf, cx, r + trackHalf);
        canvas.drawRoundRect(rect, trackHalf, trackHalf, fillPaint);
        canvas.drawCircle(cx, r, r, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int newProgress = progressAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps scrolling parents from taking over the drag once it has started.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (lightBarListener != null) {
                    lightBarListener.onStartTracking();
                    lightBarListener.onTouchChanged(true);
                }
                updateProgress(newProgress);
                // Returning true on the down event is what makes the view receive the moves and
                // the lift.
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(newProgress);
                if (isGroup && lightBarListener != null) {
                    lightBarListener.onSendProgress(progress, false, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                updateProgress(newProgress);
                if (lightBarListener != null) {
                    lightBarListener.onTouchChanged(false);
                    // The lift always sends the last progress, even if it did not change during
                    // the drag.
                    lightBarListener.onSendProgress(progress, true, false);
                }
                return true;
            // A cancel ends the touch without sending; the progress keeps whatever the drag
            // reached.
            case MotionEvent.ACTION_CANCEL:
                if (lightBarListener != null) {
                    lightBarListener.onTouchChanged(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Redraws and calls onProgressChanged only when the value differs, so repeated moves within
     * the same step stay silent.
     */
    private void updateProgress(int newProgress) {
        if (newProgress != progress) {
            progress = newProgress;
            invalidate();
            if (lightBarListener != null) {
                lightBarListener.onProgressChanged(progress);
            }
        }
    }
}
