package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * SwipeMenuRecyclerView whose swipe menus can be switched off for the whole list (while a row is
 * dragged, for example) and closed with a given duration.
 */
public class HMSwipeRecycleView extends SwipeMenuRecyclerView {
    private boolean swipeEnable = true;

    public HMSwipeRecycleView(Context context) {
        super(context);
    }

    public HMSwipeRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HMSwipeRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Turns the swipe menu of every row on or off, rows laid out later included.
     */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        for (int i = 0; i < getChildCount(); i++) {
            applySwipeEnable(getChildAt(i));
        }
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    /**
     * Closes the open menu, if any, in the given time (ms).
     */
    public void smoothCloseMenu(int duration) {
        if (mOldSwipedLayout != null && mOldSwipedLayout.isMenuOpen()) {
            mOldSwipedLayout.smoothCloseMenu(duration);
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        applySwipeEnable(child);
    }

    private void applySwipeEnable(View child) {
        if (child instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) child).setSwipeEnable(swipeEnable);
        }
    }
}
