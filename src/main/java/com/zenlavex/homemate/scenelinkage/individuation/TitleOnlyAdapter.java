/*
 * Uses the same title/description/button row layout as DescribeAdapter but shows only each item's
 * title. Each row view carries the item's attached object under R.id.tag_linkage, so a click
 * handler can get it from the view.
 */
package com.zenlavex.homemate.scenelinkage.individuation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.base.SimpleListAdapter;
import com.zenlavex.homemate.common.item.HMItem;
import com.smarthome.gynoid.R;

import java.util.List;

public class TitleOnlyAdapter extends SimpleListAdapter<HMItem> {

    public TitleOnlyAdapter(List<HMItem> list) {
        super(list);
    }

    @Override
    public void setItems(List<HMItem> list) {
        // Replaces the backing list and then redraws the visible rows.
        assignItems(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: views are looked up once per inflated row and reused through the row's
        // tag.
        ViewHolder2 holder = null;
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = View.inflate(parent.getContext(), R.layout.item_title_describe_button, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.describeView = (TextView) convertView.findViewById(R.id.tv_describe);
            holder.buttonView = (TextView) convertView.findViewById(com.danale.cloud.R.id.button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // Hidden on every bind, so both new and recycled rows show only the title.
        holder.describeView.setVisibility(View.GONE);
        holder.buttonView.setVisibility(View.GONE);

        HMItem hmItem = items.get(position);
        String title = hmItem.getTitle();
        holder.titleView.setText(title);
        // Stores the item's attached object rather than the item itself, keyed by
        // R.id.tag_linkage.
        convertView.setTag(R.id.tag_linkage, hmItem.getObject());
        return convertView;
    }

    private static class ViewHolder2 {
        private TextView titleView;
        private TextView describeView;
        private TextView buttonView;
    }
}
