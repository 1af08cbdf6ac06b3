/*
 * Base RecyclerView holder that finds child views by id once and caches them, leaving each
 * subclass to fill its views from one item in bind.
 */
package com.zenlavex.homemate.group.viewholder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private View view;
    SparseArray<View> views;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        this.views = new SparseArray();
    }

    public View getView(final int viewId) {
        View child = this.views.get(viewId);
        // A lookup that finds nothing caches null, so that id is searched again on the next call.
        if (child == null) {
            child = this.view.findViewById(viewId);
            views.put(viewId, child);
        }
        return child;
    }


    public abstract void bind(T item);
}
