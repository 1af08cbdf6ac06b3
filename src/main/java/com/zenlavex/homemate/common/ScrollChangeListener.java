package com.zenlavex.homemate.common;

import com.zenlavex.homemate.view.custom.ObservableScrollView;

public interface ScrollChangeListener {
    /**
     * Gets the scroll view that moved, with its new position (x, y) and its previous position
     * (oldx, oldy).
     */
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
