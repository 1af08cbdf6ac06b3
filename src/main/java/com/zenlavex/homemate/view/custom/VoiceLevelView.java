/*
 * Animates five bars with a self-reposting runnable: startAnimation posts it once, and each run
 * advances a frame counter, invalidates and reposts itself 150 ms later while animating stays
 * true. stopAnimation clears the flag, removes pending runs and resets the frame, so onDraw shows
 * every bar at its lowest height. Detaching from the window stops the loop, so no run is left
 * queued.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sound-level bars shown while talking to a camera: startAnimation makes the bars rise and
 * fall in turn, stopAnimation lays them flat again.
 */
public class VoiceLevelView extends View {
    private static final int BAR_COUNT = 5;
    private static final long FRAME_MILLIS = 150;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean animating = false;
    private int frame = 0;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // A run already taken off the queue when stopAnimation was called sees the cleared
            // flag and ends without reposting.
            if (!animating) {
                return;
            }
            frame++;
            invalidate();
            postDelayed(this, FRAME_MILLIS);
        }
    };

    public VoiceLevelView(Context context) {
        this(context, null);
    }

    public VoiceLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void startAnimation() {
        // Guards against posting a second runnable, which would advance frames twice per interval.
        if (animating) {
            return;
        }
        animating = true;
        post(nextFrame);
    }

    public void stopAnimation() {
        animating = false;
        removeCallbacks(nextFrame);
        frame = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Five bars and four gaps of the same width make nine slots: a 180 px wide view gives bars
        // 20 px wide starting at x 0, 40, 80, 120 and 160.
        float barWidth = getWidth() / (BAR_COUNT * 2f - 1);
        float height = getHeight();
        for (int i = 0; i < BAR_COUNT; i++) {
            // Each bar is one step behind the previous; flat (a fifth of the height) when still.
            int level = animating ? 1 + (frame + i) % BAR_COUNT : 1;
            // Level 1..5 out of 5: at frame 2, bar 0 is level 3 (3/5 of the height) and bar 4 is
            // level 2, since (2 + 4) % 5 = 1, plus 1.
            float barHeight = height * level / BAR_COUNT;
            float left = i * 2 * barWidth;
            canvas.drawRect(left, height - barHeight, left + barWidth, height, paint);
        }
    }
}
