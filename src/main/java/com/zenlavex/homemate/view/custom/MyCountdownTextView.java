package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name some screens use for NewCountDownTextView, whose countdown and
 * OnCountdownFinishedListener it has.
 */
public class MyCountdownTextView extends NewCountDownTextView {

    public MyCountdownTextView(Context context) {
        super(context);
    }

    public MyCountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
