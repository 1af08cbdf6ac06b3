package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name some screens use for NewCountDownTextView, whose countdown and
 * OnCountdownFinishedListener it has.
 */
public class CountdownTextView extends NewCountDownTextView {

    public CountdownTextView(Context context) {
        super(context);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
