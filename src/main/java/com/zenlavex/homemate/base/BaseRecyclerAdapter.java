/*
 * A generic RecyclerView adapter over a List<T>. Subclasses give the layout for each view type and
 * fill the item views. Holders are RecyclerViewHolder instances; click and long-click listeners
 * are attached as each holder is created and report the holder's layout position. addItem,
 * removeItem and replaceItems change the list and send the matching notify call.
 */
package com.zenlavex.homemate.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected List<T> items;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    protected final Context context;
    private final LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        // A null list becomes an empty ArrayList; a given list is kept as is, not copied, so
        // changes made elsewhere appear without any notify call.
        this.items = null == items ? new ArrayList<T>() : items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public abstract int getItemLayoutRes(int viewType);

    public RecyclerViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final RecyclerViewHolder holder = new RecyclerViewHolder(context,
                inflater.inflate(getItemLayoutRes(viewType), parent, false));
        // Listeners are read when a holder is created, so a listener set after holders exist does
        // not reach those holders.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects moves made since the view
                    // was bound.
                    itemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
        }
        return holder;
    }

    public void bindViewHolder(RecyclerViewHolder holder, final int position) {
        fillItemView(holder, position, items.get(position));
    }

    public abstract void fillItemView(RecyclerViewHolder holder, int pos, T item);

    public T getItem(int position) {
        // A position at or past the end returns null instead of throwing; a negative position
        // still throws.
        return items.size() > position ? items.get(position) : null;
    }

    public void replaceItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(int position, T item) {
        // The position must lie in 0..size. For example, with 3 items, addItem(3, x) appends at
        // the end.
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder always builds a RecyclerViewHolder.
        bindViewHolder((RecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(View view, int position);
    }
}
