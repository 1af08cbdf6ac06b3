package com.zenlavex.homemate.roomfloor.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zenlavex.homemate.view.custom.XCRoundRectImageView;

/**
 * The name the room picker uses for XCRoundRectImageView (the mark over a selected room).
 */
public class RoundRectImageView extends XCRoundRectImageView {

    public RoundRectImageView(Context context) {
        super(context);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
