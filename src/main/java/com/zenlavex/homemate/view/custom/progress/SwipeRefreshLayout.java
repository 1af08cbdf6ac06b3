package com.zenlavex.homemate.view.custom.progress;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support library's SwipeRefreshLayout under the name the layouts use: the spinning
 * progress (setRefreshing) in the colours given to setColorScheme.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
