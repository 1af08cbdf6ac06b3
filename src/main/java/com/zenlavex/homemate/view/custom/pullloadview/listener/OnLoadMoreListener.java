package com.zenlavex.homemate.view.custom.pullloadview.listener;

import android.support.annotation.NonNull;

import com.zenlavex.homemate.view.custom.pullloadview.api.RefreshLayout;

/**
 * Told when the list of a SmartRefreshLayout reaches its end and more should be loaded.
 */
public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
