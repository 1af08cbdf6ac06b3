package com.zenlavex.homemate.view.custom.pulltorefresh;

/**
 * Told of the direction of each drag on a PullRefreshView: up (towards later rows) or down.
 */
public interface OnUpDownListener {
    void onScrollUp();

    void onScrollDown();
}
