/*
 * Displays a list of integer light-mode codes, one row each with an icon and name looked up
 * through LightModeUtil. A tinted check mark marks the row whose code equals selectedIndex. The
 * field holds a mode code rather than a row position: the constructor's position argument and
 * setSelectedIndex store a value that getView compares with each item's value, and
 * setSelectedIndex asks the list to redraw.
 */
package com.zenlavex.homemate.device.light;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * 灯模式适配器
 */
public class LightModeAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Compared with each item's mode value in getView, not with the row index; -1 leaves every row
     * unmarked unless an item's value is itself -1.
     */
    private int selectedIndex = -1;
    private Context context;

    //模式的状态列表
    private List<Integer> items;

    public LightModeAdapter(Context context, List<Integer> items, int position) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.selectedIndex = position;
        this.context = context;
    }

    /**
     * notifyDataSetChanged makes the list call getView again, so the mark moves to the row whose
     * mode equals the new value.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed mode code, or -1 when the list is null or the position is at or past
        // its end.
        return items != null && items.size() > position ? items.get(position)
                : -1;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the mode code itself, so two rows with the same mode share an id.
        return items != null && items.size() > position ? items.get(position)
                : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder;
        // A recycled row keeps its holder in the tag, so the three findViewById lookups run only
        // when a row is first inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder2();
            convertView = inflater.inflate(R.layout.item_light_mode, parent, false);
            viewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.typeIcon_iv);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.typeName_tv);
            viewHolder.selectMark = (ImageView) convertView
                    .findViewById(R.id.scene_icon_select_mark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }
        // getCount is 0 when items is null, so the list never asks for a row in that case and this
        // get is reached only with a list present.
        int mode = items.get(position);
        if (mode == selectedIndex) {
            viewHolder.selectMark.setVisibility(View.VISIBLE);
            // The check drawable is loaded and tinted with the theme color again each time a
            // selected row is bound.
            Drawable tintDrawable2 = ContextCompat.getDrawable(context, R.drawable.checkitemcheck);
            Drawable drawable2 = ThemeDrawableFactory.getInstance().tintWithTopicColor(tintDrawable2);
            viewHolder.selectMark.setImageDrawable(drawable2);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so rows stay the same width.
            viewHolder.selectMark.setVisibility(View.INVISIBLE);
        }
        viewHolder.iconView.setImageResource(LightModeUtil.getIcon(mode));
        viewHolder.nameView.setText(LightModeUtil.getName(mode));
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // 忽略空的观察者
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Holds a row's views in its tag so a recycled row is rebound without looking them up again.
     */
    private class ViewHolder2 {
        private ImageView iconView;
        private TextView nameView;
        private ImageView selectMark;
    }

}
