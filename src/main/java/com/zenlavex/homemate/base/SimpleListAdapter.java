/*
 * A ListView adapter base over a List<T>. Subclasses supply getView. A null list becomes an empty
 * one, and each item's id is its position.
 */
package com.zenlavex.homemate.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleListAdapter<T> extends BaseAdapter {
    protected List<T> items;

    public SimpleListAdapter(List<T> items) {
        assignItems(items);
    }

    protected void assignItems(List<T> items) {
        // The list is stored without copying, and setItems does not notify, so callers must call
        // notifyDataSetChanged themselves.
        this.items = (null == items ? new ArrayList<>(0) : items);
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return position > items.size() ? 0 : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<T> items) {
        assignItems(items);
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
