/*
 * Adapter that shows a list of strings as centred, fixed-height text cells for a TosGallery wheel.
 * Each cell is tagged with its string under tag_wheel so the selected text can be read back from
 * the view. setItems swaps the list and refreshes the wheel, and a null list yields zero items.
 */
package com.zenlavex.homemate.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.view.custom.wheelview.TosGallery;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * String 滚轮适配器
 */
public class StringWheelAdapter extends BaseAdapter {
    private Context context;
    private int itemWidth = -1;
    private int itemHeight = 50;
    private List<String> items;
    private final int textColor;

    public StringWheelAdapter(Context context, List<String> items) {
        this.context = context;
        // Converts the 50 dp default height into pixels once, and every cell then uses that value.
        this.itemHeight = (int) DeviceUtils3.dpToPx(context, itemHeight);
        this.items = items;
        textColor = context.getResources().getColor(R.color.font_black);
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Unlike getItem, this method has no null or range check and throws for a bad position.
     */
    public String getItemText(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when the list is null or the position is past its end.
        if (items != null && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = null;
        if (convertView == null) {
            view = new TextView(context);
            convertView = view;
            convertView.setLayoutParams(new TosGallery.LayoutParams(itemWidth, itemHeight));
            view.setGravity(Gravity.CENTER);
            // Text size is given in sp, so it follows the user's font-scale setting.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setTextColor(textColor);
        } else {
            view = (TextView) convertView;
        }
        // With a null or empty list, a recycled cell keeps its old text and tag.
        if (items != null && items.size() > 0) {
            String text = items.get(position);
            if (position < items.size()) {
                view.setText(text);
            }
            // The tag holds the same string that the cell displays.
            convertView.setTag(R.id.tag_wheel, text);
        }
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to BaseAdapter.
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
