/*
 * Shows a list of strings, one TextView row each, reusing recycled rows through a view holder kept
 * as the view's tag.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.smarthome.gynoid.R;

import java.util.List;

/**
 * 文字列表适配器
 */
public class TextListAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, not copied.
     */
    private List<String> items;

    public TextListAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the same String as itemAt, which callers can use without a cast.
        return itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they follow list order, not the text.
        return position;
    }

    public String itemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder holder;
        if (convertView == null) {
            holder = new TextViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_stb_text, null);

            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (TextViewHolder) convertView.getTag();
        }

        holder.nameText.setText(items.get(position));
        return convertView;
    }

    class TextViewHolder {
        public TextView nameText;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is skipped instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
