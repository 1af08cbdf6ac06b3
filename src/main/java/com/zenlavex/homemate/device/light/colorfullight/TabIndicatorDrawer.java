/*
 * Draws a rounded bar along the bottom edge of a LineTabLayout and slides it between tabs by
 * animating its left and right edges with two linear 500 ms ValueAnimators. The layout passes
 * start and end edges to setAnimationValues and then seeks both animators with setCurrentPlayTime
 * rather than starting them. Each update stores the new edges and invalidates only the bottom
 * band. draw turns the stored edges into the bar, inset by half the bar height at each end.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.view.animation.LinearInterpolator;

public class TabIndicatorDrawer implements ValueAnimator.AnimatorUpdateListener, IndicatorDrawer {
    private int indicatorHeight;
    private LinearInterpolator interpolator;
    private LineTabLayout tabLayout;
    private ValueAnimator leftAnimator;
    private ValueAnimator rightAnimator;
    private Paint paint;
    private RectF indicatorRect;
    private int left;
    private int right;
    private int radius;
    private Rect dirtyRect;

    public TabIndicatorDrawer(LineTabLayout tabLayout) {
        this.tabLayout = tabLayout;
        this.interpolator = new LinearInterpolator();

        leftAnimator = new ValueAnimator();
        leftAnimator.setDuration(500);
        leftAnimator.addUpdateListener(this);
        leftAnimator.setInterpolator(interpolator);

        rightAnimator = new ValueAnimator();
        rightAnimator.setDuration(500);
        rightAnimator.addUpdateListener(this);
        rightAnimator.setInterpolator(interpolator);

        indicatorRect = new RectF();
        dirtyRect = new Rect();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // Edges start at the current tab's bounds, so draw places the bar correctly before any
        // animation has run.
        left = (int) tabLayout.getTabLeft(tabLayout.getCurrentPosition());
        right = (int) tabLayout.getTabRight(tabLayout.getCurrentPosition());
        radius = -1;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        tabLayout.invalidate();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int oldLeft = left;
        int oldRight = right;
        // Both animators share one update listener and are always seeked together, so each update
        // reads both values for the same play time.
        left = (int) leftAnimator.getAnimatedValue();
        right = (int) rightAnimator.getAnimatedValue();
        dirtyRect.top = tabLayout.getHeight() - indicatorHeight;
        // The dirty rect spans the old and new strips that draw fills, so only the indicator band
        // is redrawn.
        dirtyRect.left = Math.min(oldLeft, left) + indicatorHeight / 2;
        dirtyRect.right = Math.max(oldRight, right) - indicatorHeight / 2;
        dirtyRect.bottom = tabLayout.getHeight();
        tabLayout.invalidate(dirtyRect);
    }

    @Override
    public void setColor(@ColorInt int color) {
        paint.setColor(color);
    }

    @Override
    public void setHeight(int height) {
        this.indicatorHeight = height;
        // A radius of -1 means no radius was set, so the first height also becomes the corner
        // radius; a later setHeight keeps the earlier radius.
        if (radius == -1) radius = height;
    }

    @Override
    public void setAnimationValues(int fromLeft, int toLeft, int fromCenter, int toCenter, int fromRight, int toRight) {
        this.leftAnimator.setIntValues(fromLeft, toLeft);
        this.rightAnimator.setIntValues(fromRight, toRight);
    }

    @Override
    public void setCurrentPlayTime(long progress) {
        // Seeking instead of starting lets the caller tie the bar's position to a progress value
        // in milliseconds, from 0 up to getDuration().
        leftAnimator.setCurrentPlayTime(progress);
        rightAnimator.setCurrentPlayTime(progress);
    }

    @Override
    public void draw(Canvas canvas) {
        indicatorRect.top = tabLayout.getHeight() - indicatorHeight;
        // Example: a tab spanning 100 to 300 with height 8 gives a bar from 104 to 296, covering
        // the last 8 pixels of the layout's height.
        indicatorRect.left = left + indicatorHeight / 2;
        indicatorRect.right = right - indicatorHeight / 2;
        indicatorRect.bottom = tabLayout.getHeight();
        canvas.drawRoundRect(indicatorRect, radius, radius, paint);
    }

    @Override
    public long getDuration() {
        // Both animators are set to 500 ms, so the left animator's duration stands for both.
        return leftAnimator.getDuration();
    }

}
