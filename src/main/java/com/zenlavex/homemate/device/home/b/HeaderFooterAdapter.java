/*
 * Wraps another RecyclerView adapter and puts header views before its items and footer views after
 * them. Each header and footer is stored under its own view type key, so getItemViewType and
 * onCreateViewHolder can tell it apart from inner items. Positions between the headers and footers
 * are shifted down by the header count and passed to the inner adapter. When the list uses a
 * GridLayoutManager, headers and footers are made to span the whole row.
 */
package com.zenlavex.homemate.device.home.b;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEADER_BASE_KEY = 100000;
    private static final int FOOTER_BASE_KEY = 200000;

    /**
     * Supplies every item that is not a header or footer; its positions start at zero after the
     * last header.
     */
    private RecyclerView.Adapter innerAdapter;

    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();
    /**
     * Sum of header heights, added to only once each header has been laid out.
     */
    private int headerHeight;

    public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    /**
     * header area
     */
    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    /**
     * footer area
     */
    private boolean isFooterPosition(int position) {
        return position >= (getHeaderCount() + getInnerItemCount());
    }

    public void addHeaderView(final View headerView) {
        // The key is the base plus the current count, so the third header gets 100002. Keys only
        // grow, which keeps keyAt(position) in the same order the headers were added.
        headerViews.put(HEADER_BASE_KEY + headerViews.size(), headerView);
        // The height is read in a posted task because a view that has not been laid out yet
        // reports a height of 0.
        headerView.post(new Runnable() {
            @Override
            public void run() {
                headerHeight += headerView.getHeight();
            }
        });
    }

    public void addFooterView(View footerView) {
        footerViews.put(FOOTER_BASE_KEY + footerViews.size(), footerView);
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type that is a header or footer key gets a holder wrapping that stored view; any
        // other type is built by the inner adapter.
        if (headerViews.get(viewType) != null) {
            return new RecyclerView.ViewHolder(headerViews.get(viewType)) {
            };
        } else if (footerViews.get(viewType) != null) {
            return new RecyclerView.ViewHolder(footerViews.get(viewType)) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        }
        if (isFooterPosition(position)) {
            // With 2 headers and 5 inner items, position 8 gives 8 - 2 - 5 = 1, which is the
            // second footer, key 200001.
            return footerViews.keyAt(position - getHeaderCount() - getInnerItemCount());
        }
        // Inner positions start after the headers, so position 3 with 2 headers asks the inner
        // adapter about its item 1.
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    private int getInnerItemCount() {
        return innerAdapter.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            // Header and footer views are fixed views, so there is nothing to bind.
            return;
        }
        if (isFooterPosition(position)) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getInnerItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = manager.getSpanSizeLookup();
            // Wraps the lookup that was already set. Headers and footers take the full span count.
            // Inner items keep the old lookup's answer, or 1 if there was none.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    if (headerViews.get(viewType) != null) {
                        return manager.getSpanCount();
                    } else if (footerViews.get(viewType) != null) {
                        return manager.getSpanCount();
                    }
                    if (spanSizeLookup != null) {
                        return spanSizeLookup.getSpanSize(position);
                    }
                    return 1;
                }
            });
            manager.setSpanCount(manager.getSpanCount());
        }
    }


}
