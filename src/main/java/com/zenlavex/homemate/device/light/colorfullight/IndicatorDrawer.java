package com.zenlavex.homemate.device.light.colorfullight;

import android.graphics.Canvas;
import android.support.annotation.ColorInt;

/**
 * Draws the indicator of a LineTabLayout and moves it between tabs: the layout sets the edges to
 * animate between, then drives the animation by play time.
 */
public interface IndicatorDrawer {

    void setColor(@ColorInt int color);

    void setHeight(int height);

    void setAnimationValues(int fromLeft, int toLeft, int fromCenter, int toCenter, int fromRight, int toRight);

    void setCurrentPlayTime(long progress);

    void draw(Canvas canvas);

    long getDuration();
}
