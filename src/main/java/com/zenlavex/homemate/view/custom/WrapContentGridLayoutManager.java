package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenlavex.homemate.common.log.Logger2;

/**
 * GridLayoutManager that survives a layout pass racing a data change: the
 * IndexOutOfBoundsException that RecyclerView throws when the adapter changed without a notify is
 * logged instead of crashing, and the next notify lays the grid out again.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger2.getViewLogger().logException(e);
        }
    }
}
