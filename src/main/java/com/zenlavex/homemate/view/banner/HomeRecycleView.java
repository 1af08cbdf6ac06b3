/*
 * A RecyclerView with no behaviour of its own; each constructor only passes its arguments on to
 * RecyclerView.
 */
package com.zenlavex.homemate.view.banner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The device grid of a home page.
 */
public class HomeRecycleView extends RecyclerView {

    public HomeRecycleView(Context context) {
        super(context);
    }

    public HomeRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
