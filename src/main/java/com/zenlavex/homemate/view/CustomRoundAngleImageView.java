/*
 * Clips an ImageView's drawing to a rounded rectangle with 8dp corners. The clip path is rebuilt
 * from the current size and scroll on every draw, before ImageView paints the image.
 */
package com.zenlavex.homemate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to a rectangle with rounded corners (the room background of
 * a home page).
 */
public class CustomRoundAngleImageView extends ImageView {

    private static final float DEFAULT_RADIUS_DP = 8F;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public CustomRoundAngleImageView(Context context) {
        this(context, null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts the 8dp radius to pixels; at density 2 the corners are 16px.
        radius = DEFAULT_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout the size is 0, and the image is drawn without a clip.
        if (getWidth() > 0 && getHeight() > 0) {
            // The path is reused across draws, so reset drops the previous frame's rectangle.
            clipPath.reset();
            // The rectangle is offset by the scroll because the canvas is already translated by it
            // when onDraw runs.
            rect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
            // The clip must be set before super.onDraw for the image to be clipped.
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
