/*
 * Lists devices that can serve as security conditions. Each row shows a formatted condition text,
 * an icon, the floor and room name, and a check box. The check box state comes from membership in
 * a separate selected list, and the divider under the last row is hidden. setDevices replaces both
 * lists and redraws, while setSelectedDevices on its own swaps the selection without redrawing.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.LinkageConditionUtil;
import com.smarthome.gynoid.R;

import java.util.List;

public class SecurityConditionAdapter extends BaseAdapter {

    /**
     * May be null; the list is then empty and getItem returns null.
     */
    private List<Device> devices;
    /**
     * Checked with contains, so selection follows Device.equals; a null list means nothing is
     * checked.
     */
    private List<Device> selectedDevices;
    private Resources resources;

    public SecurityConditionAdapter(Context context, List<Device> devices,
                                    List<Device> selectedDevices) {
        this.devices = devices;
        this.selectedDevices = selectedDevices;
        resources = context.getResources();
    }

    /**
     * 设置选中的设备
     *
     * @param selectedDevices 选中的设备
     */
    public void setSelectedDevices(List<Device> selectedDevices) {
        this.selectedDevices = selectedDevices;
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices == null ? null : devices.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder2();
            convertView = View.inflate(parent.getContext(),
                    R.layout.intelligent_securitycondtion_list_item, null);
            viewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.securityImageView);
            viewHolder.conditionView = (TextView) convertView
                    .findViewById(R.id.tvSecurityCondtion);
            viewHolder.locationView = (TextView) convertView
                    .findViewById(R.id.tvSecurityLocation);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.securityCheck);
            viewHolder.lineView = convertView.findViewById(R.id.lineView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }
        Device device = devices.get(position);
        int deviceNameRes = LinkageConditionUtil.getDeviceNameRes(device);
        String deviceName = device.getDeviceName();
        // LinkageConditionUtil picks a format string resource for this device, and the device name
        // is inserted into it.
        viewHolder.conditionView.setText(String.format(resources.getString(deviceNameRes), deviceName));
        int iconRes = LinkageConditionUtil.getDeviceIcon(device);
        viewHolder.iconView.setImageResource(iconRes);
        String roomId = device.getRoomId();
        // The family id is read on every bind, so a family change shows on the next redraw.
        viewHolder.locationView.setText(RoomFloorUtils.getFloorAndRoomName(roomId, FamilyManager.getCurrentFamilyId()));
        // Set in both branches because a recycled check box keeps its previous state.
        if (selectedDevices != null && selectedDevices.contains(device)) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        // 最后一行隐藏下面分隔线
        if (getCount() - 1 == position) {
            // The last row is at position count minus 1; with 4 devices, only position 3 hides its
            // divider, and other rows show it again after recycling.
            viewHolder.lineView.setVisibility(View.GONE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * 设置列表数据源
     *
     * @param devices 数据源
     */
    public void setDevices(List<Device> devices, List<Device> selectedDevices) {
        setSelectedDevices(selectedDevices);//要先执行setSelectedDevices方法
        this.devices = devices;
        // Both lists are assigned before notifyDataSetChanged, so the redraw sees the new devices
        // and the new selection together.
        notifyDataSetChanged();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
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
    class ViewHolder2 {
        private ImageView iconView;
        private TextView conditionView;
        private TextView locationView;
        private CheckBox checkBox;
        private View lineView;
    }
}
