package com.zenlavex.homemate.view.custom.pullloadview.api;

import android.view.ViewGroup;

/**
 * What a load-more listener may do with the layout that called it.
 */
public interface RefreshLayout {
    ViewGroup getLayout();

    /**
     * Ends the running load; the next one may start.
     */
    RefreshLayout finishLoadMore();

    /**
     * Ends the running load and starts no further one.
     */
    RefreshLayout finishLoadMoreWithNoMoreData();
}
