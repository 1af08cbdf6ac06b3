/*
 * Backs a list view that mixes device rows with check boxes, separator lines and empty
 * placeholders, picking the row layout from each DeviceItem's item type. Check state is not stored
 * in the adapter: each device row asks the shared MixPadSelectionState whether its device is
 * selected. After that state changes, the owner calls setItems or notifyDataSetChanged to redraw.
 * Each device row and its check box carry their Device under R.id.tag_device, from which a click
 * handler can read it back.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * MixPad设备选择适配器
 */
public class CheckDeviceListAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor and by setItems; a null list is treated by getCount as empty, so
     * no row is bound.
     */
    private List<DeviceItem> items = new ArrayList<>();
    private Context context;
    private MixPadSelectionState presenter;

    public CheckDeviceListAdapter(Context context, MixPadSelectionState presenter, List<DeviceItem> items) {
        this.context = context;
        this.presenter = presenter;
        this.items = items;
    }

    /**
     * Keeps the caller's list reference as is and asks the list view to rebind every visible row.
     */
    public void setItems(List<DeviceItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns 0, 1 or 2 for these rows; an item type of 3 or more from a
        // DeviceItem would break view recycling, which needs each type to be below this count.
        return 3;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setItems reorders the list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the row type comes from the DeviceItem itself, one list can hold devices,
        // separators and placeholders in any order.
        if (position >= 0 && position < items.size()) {
            return items.get(position).getItemType();
        }
        // 越界时按空视图处理
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            // 设备
            case 0:
                DeviceViewHolder holder;
                // A recycled view is only handed back for the same view type, so its tag is the
                // DeviceViewHolder stored here; inflation and findViewById run once per new row.
                if (convertView == null) {
                    holder = new DeviceViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_icon_title_desc_check_line, null);
                    holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
                    convertView.setTag(holder);
                } else {
                    holder = (DeviceViewHolder) convertView.getTag();
                }
                DeviceItem item = items.get(position);
                Device device = item.getDevice();
                int deviceIcon = DeviceIconUtil.getDeviceIcon(device, false, false);
                holder.icon.setImageResource(deviceIcon);//设置图标
                holder.name.setText(item.getName());//设置名称
                holder.desc.setText(item.getFloorRoomName());//设置房间名称
                holder.checkBox.setVisibility(View.VISIBLE);
                // The checked state is read from the shared selection on every bind, so a recycled
                // row never keeps the previous device's check.
                holder.checkBox.setChecked(presenter.isSelected(device));//设置是否选择
                // The same device is tagged on both the check box and the row under one key, so a
                // listener on either view can tell which device was toggled.
                holder.checkBox.setTag(R.id.tag_device, device);
                convertView.setTag(R.id.tag_device, device);
                break;
            // 分割线
            case 1:
                LineViewHolder lineViewHolder;
                // Separator rows are recycled like device rows, through a holder stored in the
                // view tag.
                if (convertView == null) {
                    lineViewHolder = new LineViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.line_margin_left_right, null);
                    lineViewHolder.line = convertView.findViewById(R.id.view_line);
                    convertView.setTag(lineViewHolder);
                } else {
                    lineViewHolder = (LineViewHolder) convertView.getTag();
                }
                // Set to VISIBLE on each bind; nothing in this adapter hides it.
                lineViewHolder.line.setVisibility(View.VISIBLE);
                break;

            // 空视图
            case 2:
                EmptyViewHolder emptyViewHolder;
                // Placeholder rows are used for type 2, which includes any position outside the
                // list.
                if (convertView == null) {
                    emptyViewHolder = new EmptyViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_empty, null);
                    emptyViewHolder.emptyView = convertView.findViewById(R.id.emptyView);
                    convertView.setTag(emptyViewHolder);
                } else {
                    emptyViewHolder = (EmptyViewHolder) convertView.getTag();
                }
                emptyViewHolder.emptyView.setVisibility(View.VISIBLE);
                break;
        }

        return convertView;
    }


    /**
     * Caches a device row's child views in the row tag so rebinding skips findViewById.
     */
    class DeviceViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView desc;
        private CheckBox checkBox;
    }

    class LineViewHolder {
        private View line;
    }

    class EmptyViewHolder {
        private View emptyView;
    }
}
