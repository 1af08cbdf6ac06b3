/*
 * Drives a RecyclerView over a mixed list of Visitable items, using each item's layout resource id
 * as its view type. getItemViewType asks the item for that id, and the item calls back the
 * matching typeOf overload on the shared ItemTypeFactory. onCreateViewHolder then inflates the
 * same id and lets the factory build the holder, and binding hands the item at that position to
 * the holder.
 */
package com.zenlavex.homemate.group.multitype.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.group.multitype.factory.ItemTypeFactory;
import com.zenlavex.homemate.group.viewholder.BaseViewHolder;
import com.zenlavex.homemate.group.multitype.visitable.Visitable;

import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter {
    List<Visitable> items;
    private ItemTypeFactory factory = new ItemTypeFactory();
    /**
     * Read only when a holder is created, so it should be set before the list is shown; holders
     * made earlier keep whatever listener they were given.
     */
    private OnItemClickListener listener;

    public MultiTypeAdapter(List<Visitable> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return factory.createViewHolder(viewType, view, listener);
    }


    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(items.get(position));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayoutId(factory);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    /**
     * Replaces the list by reference and rebinds every row.
     */
    public void setItems(List<Visitable> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
