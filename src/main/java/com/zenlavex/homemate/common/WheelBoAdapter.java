/*
 * Adapter that shows WheelBo objects as single-line, centred text cells for a TosGallery wheel.
 * Each cell displays the object's name and is tagged with the whole WheelBo under tag_wheel, so
 * callers get the full object back from the selected view. It otherwise follows the same pattern
 * as the string wheel: a null list counts as zero items, and setItems refreshes the wheel.
 */
package com.zenlavex.homemate.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.view.custom.wheelview.TosGallery;
import com.zenlavex.homemate.view.custom.wheelview.WheelBo;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * WheelBo 适配器
 */
public class WheelBoAdapter extends BaseAdapter {
    private Context context;
    private int itemWidth = -1;
    private int itemHeight = 50;
    private List<WheelBo> items;
    private final int textColor;

    public WheelBoAdapter(Context context, List<WheelBo> items) {
        this.context = context;
        this.itemHeight = (int) DeviceUtils3.dpToPx(context, itemHeight);
        this.items = items;
        // Uses the title_color resource for text, where the number and string wheels use
        // font_black.
        textColor = context.getResources().getColor(R.color.title_color);
    }

    public void setItems(List<WheelBo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Throws on a null list or an out-of-range position, and getName is called with no null check
     * on the element.
     */
    public String getItemName(int position) {
        return items.get(position).getName();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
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
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setTextColor(textColor);
            // Long names stay on one line and are cut at the end with an ellipsis instead of
            // wrapping past the fixed cell height.
            view.setSingleLine();
            view.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            view = (TextView) convertView;
        }
        // The position is checked against the size before reading, so an out-of-range position
        // leaves the cell untouched.
        if (items != null && items.size() > 0 && position < items.size()) {
            WheelBo wheelBo = items.get(position);
            if (position < items.size()) {
                view.setText(wheelBo.getName());
            }
            // Tags the cell with the WheelBo object itself rather than its name.
            convertView.setTag(R.id.tag_wheel, wheelBo);
        }
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of reaching BaseAdapter.
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
