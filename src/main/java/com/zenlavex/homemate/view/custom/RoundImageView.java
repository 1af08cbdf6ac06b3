/*
 * Sets an outline provider that centres a circle with the view's shorter side as diameter, and
 * turns on outline clipping so all drawing is cut to that circle.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle: its image and its background are clipped to the largest circle
 * that fits the view.
 */
public class RoundImageView extends ImageView {

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int size = Math.min(view.getWidth(), view.getHeight());
                // Centres the square on the longer axis: a 200 x 100 view gives size 100, left 50,
                // top 0, a circle spanning x 50 to 150.
                int left = (view.getWidth() - size) / 2;
                int top = (view.getHeight() - size) / 2;
                outline.setOval(left, top, left + size, top + size);
            }
        });
        // Without this the outline only shapes the shadow; clipping to it is what makes the image
        // round.
        setClipToOutline(true);
    }
}
