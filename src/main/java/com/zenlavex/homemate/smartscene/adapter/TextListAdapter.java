/*
 * Shows a list of CharSequence items, one per row, reusing the bind-failure row layout. Only the
 * first text view of that layout is used; the second is hidden on every bind. Views are inflated
 * from the application's shared context rather than a caller's context.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * 普通列表单项的适配器
 */
public class TextListAdapter extends BaseAdapter {

    /**
     * Taken from the app when the adapter is created, so the constructor needs no context. Rows
     * are inflated with that context's theme, not the hosting screen's.
     */
    private Context context = ViHomeProApp.getSharedContext();
    private List<CharSequence> items;

    public TextListAdapter(List<CharSequence> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bind_fail, parent, false);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.roomName_tv);
            viewHolder.hiddenView = (TextView) convertView.findViewById(R.id.deviceName_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        // Passed straight to setText, so any spans in the item are kept.
        CharSequence text = items.get(position);
        viewHolder.textView.setText(text);
        viewHolder.hiddenView.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored rather than given to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 控件类
     *
     */
    private class ViewHolder2 {
        private TextView textView;
        private TextView hiddenView;
    }

}
