/*
 * Adapts a list of DeviceItem rows for an Android list view and draws one of three row kinds,
 * chosen by each item's type: 0 is a device row with its name, floor/room text and a selection
 * mark, 1 is a divider line, and 2 is an empty placeholder. The selection mark comes from one
 * shared selectedDevice that is compared by device ID, so changing it through updateSelectedDevice
 * redraws every visible row. Views are recycled per type through holder objects kept as view tags.
 */
package com.zenlavex.homemate.user;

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
 * 设备列表的Adapter
 */

public class DeviceListAdapter extends BaseAdapter {

    /**
     * Backing rows. The constructor and setItems replace this by reference without copying, so the
     * list the caller passed in is the one that is read.
     */
    private List<DeviceItem> items = new ArrayList<>();

    private Context context;

    /**
     * Device whose row shows the selection mark; null means no row is marked.
     */
    private Device selectedDevice;

    public DeviceListAdapter(Context context, List<DeviceItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Changes the mark without calling notifyDataSetChanged, so rows already on screen keep their
     * old state until the next redraw; updateSelectedDevice refreshes at once.
     */
    public void setSelectedDevice(Device device) {
        this.selectedDevice = device;
    }

    public void setItems(List<DeviceItem> searchItems) {
        this.items = searchItems;
        notifyDataSetChanged();
    }

    public void updateSelectedDevice(Device device) {
        this.selectedDevice = device;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty and gives zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to type 2, the empty placeholder, which reads no
        // item data.
        if (position >= 0 && position < items.size()) {
            DeviceItem deviceItem = items.get(position);
            return deviceItem.getItemType();
        }
        return 2;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay in step with the type codes 0, 1 and 2 handled in getView, since the list view
        // keeps one recycle pool per type.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        DeviceHolder deviceHolder;
        LineHolder lineHolder;
        EmptyHolder emptyHolder;
        switch (type) {
            case 0:
                // The list view only hands back a convertView of the same view type, so its tag
                // can be cast to the matching holder.
                if (convertView == null) {
                    deviceHolder = new DeviceHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_icon_title_desc_check_line, null);
                    deviceHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
                    deviceHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                    deviceHolder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
                    deviceHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
                    deviceHolder.selectView = (ImageView) convertView.findViewById(R.id.rbDevice);
                    convertView.setTag(deviceHolder);
                } else {
                    deviceHolder = (DeviceHolder) convertView.getTag();
                }
                // The check box in this shared layout plays no part here, so it is hidden on every
                // bind, including on recycled views.
                deviceHolder.checkBox.setVisibility(View.GONE);

                DeviceItem deviceItem = items.get(position);
                Device device = deviceItem.getDevice();
                int iconId = DeviceIconUtil.getDeviceIcon(device, false, false);
                deviceHolder.iconView.setImageResource(iconId);
                deviceHolder.iconView.setVisibility(View.GONE);
                deviceHolder.nameView.setText(deviceItem.getName());
                deviceHolder.descView.setText(deviceItem.getFloorRoomName());

                // Matching is by device ID with equals, so a different Device instance for the
                // same device still gets the mark. selectedDevice must have a non-null ID when it
                // is set.
                if (selectedDevice != null && selectedDevice.getDeviceId().equals(device.getDeviceId())) {
                    deviceHolder.selectView.setVisibility(View.VISIBLE);
                } else {
                    deviceHolder.selectView.setVisibility(View.GONE);
                }

                break;
            case 1:
                if (convertView == null) {
                    lineHolder = new LineHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.line_margin_left_right_1px, null);
                    lineHolder.lineView = convertView.findViewById(R.id.view_line);
                    convertView.setTag(lineHolder);
                } else {
                    lineHolder = (DeviceListAdapter.LineHolder) convertView.getTag();
                }
                lineHolder.lineView.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (convertView == null) {
                    emptyHolder = new EmptyHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_empty, null);
                    emptyHolder.emptyView = convertView.findViewById(R.id.emptyView);
                    convertView.setTag(emptyHolder);
                } else {
                    emptyHolder = (EmptyHolder) convertView.getTag();
                }
                emptyHolder.emptyView.setVisibility(View.VISIBLE);
                break;
        }
        return convertView;
    }

    /**
     * Holders cache the child views, so findViewById runs only when a row is first inflated.
     */
    class DeviceHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView descView;
        private CheckBox checkBox;
        private ImageView selectView;
    }

    class LineHolder {
        private View lineView;
    }

    class EmptyHolder {
        private View emptyView;
    }
}
