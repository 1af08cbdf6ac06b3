/*
 * Shows the DeviceItem rows built by DeviceGroupUtil and uses each item's type as the list view
 * type. Type 0 is a device row with an icon, name, floor and room text, and a marker on the
 * selected device. Type 1 is a divider line and type 2 is a blank spacer. Each recycled row keeps
 * a holder in its tag so child views are looked up only when the row is inflated.
 */
package com.zenlavex.homemate.device.mixpad;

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

public class DeviceListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the constructor and setItems. getCount reports 0 when the list is null.
     */
    private List<DeviceItem> items = new ArrayList<>();
    /**
     * Matched against each row's device by device id in getView.
     */
    private Device device;//当前选中的设备

    public DeviceListAdapter(Context context, List<DeviceItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Does not call notifyDataSetChanged, so the marker changes on the next redraw;
     * refreshSelectedDevice also redraws.
     */
    public void setSelectedDevice(Device device) {
        this.device = device;
    }

    public void setItems(List<DeviceItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void refreshSelectedDevice(Device device) {
        this.device = device;
        notifyDataSetChanged();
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
        return position;
    }

    //设备、分割线、空白三种视图
    @Override
    public int getViewTypeCount() {
        // Item types must stay within 0 to 2, because BaseAdapter needs every view type to be
        // below this count.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list are treated as blank rows.
        if (position >= 0 && position < items.size()) {
            return items.get(position).getItemType();
        } else {
            return 2;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // ListView hands back a convertView only from a row of the same view type, so casting the
        // tag to the matching holder holds.
        switch (getItemViewType(position)) {
            case 0:
                final DeviceHolder dh;
                if (view == null) {
                    dh = new DeviceHolder();
                    view = View.inflate(parent.getContext(), R.layout.item_icon_title_desc_check_line, null);
                    dh.icon = (ImageView) view.findViewById(R.id.iv_icon);
                    dh.name = (TextView) view.findViewById(R.id.tv_name);
                    dh.desc = (TextView) view.findViewById(R.id.tv_desc);
                    dh.checkBox = (CheckBox) view.findViewById(R.id.cb_check);
                    dh.selectedIcon = (ImageView) view.findViewById(R.id.rbDevice);
                    view.setTag(dh);
                } else {
                    dh = (DeviceHolder) view.getTag();
                }
                // Hidden on every bind, since this list only marks the selected device and shows
                // no check state.
                dh.checkBox.setVisibility(View.GONE);//不需要勾选状态
                DeviceItem item = items.get(position);
                Device device = item.getDevice();
                int icon = DeviceIconUtil.getDeviceIcon(device, false, false);
                dh.icon.setImageResource(icon);
                dh.name.setText(item.getName());
                dh.desc.setText(item.getFloorRoomName());
                // Both branches set visibility, so a recycled row never keeps a stale selection
                // marker.
                if (this.device != null && this.device.getDeviceId().equals(device.getDeviceId())) {//已选中设备
                    dh.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    dh.selectedIcon.setVisibility(View.GONE);
                }
                break;
            case 1:
                final LineHolder lh;
                if (view == null) {
                    lh = new LineHolder();
                    view = View.inflate(parent.getContext(), R.layout.line_margin_left_right, null);
                    lh.lineView = view.findViewById(R.id.view_line);
                    view.setTag(lh);
                } else {
                    lh = (LineHolder) view.getTag();
                }
                lh.lineView.setVisibility(View.VISIBLE);
                break;
            case 2:
                final EmptyHolder eh;
                if (view == null) {
                    eh = new EmptyHolder();
                    view = View.inflate(parent.getContext(), R.layout.item_empty, null);
                    eh.emptyView = view.findViewById(R.id.emptyView);
                    view.setTag(eh);
                } else {
                    eh = (EmptyHolder) view.getTag();
                }
                eh.emptyView.setVisibility(View.VISIBLE);
                break;
        }
        return view;
    }

    class DeviceHolder {
        ImageView icon;
        TextView name;
        TextView desc;
        CheckBox checkBox;
        ImageView selectedIcon;
    }

    class LineHolder {
        View lineView;
    }

    class EmptyHolder {
        View emptyView;
    }

}
