/*
 * Shows a list of devices, one row each with the device's icon, name, floor-and-room label and an
 * off action. The off action reports the row's device to an OnDeviceActionListener. The adapter
 * keeps its own list, filled by the constructor and replaced by setDevices, which also tells
 * attached views to redraw. getView reuses recycled rows through a ViewHolder2 kept in each row's
 * tag.
 */
package com.zenlavex.homemate.device.energysavingremind;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:节能提醒关闭的灯的适配器
 */
public class DeviceEnergyAdapter extends BaseAdapter{
    /**
     * This is a separate list from the caller's, so adding to or removing from the caller's list
     * has no effect here until setDevices is called again.
     */
    private List<Device> devices = new ArrayList();
    private LayoutInflater inflater;
    /**
     * This may be null, in which case tapping the off action does nothing.
     */
    private OnDeviceActionListener listener;

    public DeviceEnergyAdapter(Context context, OnDeviceActionListener actionListener, List<Device> devices) {
        inflater = LayoutInflater.from(context);
        listener = actionListener;
        this.devices.clear();
        this.devices.addAll(devices);
    }

    /**
     * Replaces the contents instead of keeping the given list, then calls notifyDataSetChanged so
     * the ListView asks again for the count and the rows.
     */
    public void setDevices(List<Device> devices) {
        this.devices.clear();
        this.devices.addAll(devices);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an id follows the position and not the device
        // when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder2 = null;
        // A row is inflated only when no recycled view is offered. A recycled row already carries
        // its ViewHolder2 in its tag, set below, which saves the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_device_energy, parent, false);
            viewHolder2 = new ViewHolder2();
            viewHolder2.iconView = (ImageView) convertView
                    .findViewById(R.id.deviceIcon_iv);
            viewHolder2.nameView = (TextView) convertView
                    .findViewById(R.id.deviceName_tv);
            viewHolder2.roomView = (TextView) convertView
                    .findViewById(R.id.room_tv);
            viewHolder2.actionOffView = (TextView) convertView
                    .findViewById(R.id.action_off_tv);
            convertView.setTag(viewHolder2);
        } else {
            viewHolder2 = (ViewHolder2) convertView.getTag();
        }
        final Device device = devices.get(position);

        // The room label is looked up against the family currently selected in FamilyManager, not
        // against one stored on the device.
        String roomName = RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId());
        Drawable deviceIcon = inflater.getContext().getResources().getDrawable(DeviceIconUtil.getDeviceIcon(device, true));
        viewHolder2.iconView.setImageDrawable(deviceIcon);
        viewHolder2.nameView.setText(device.getDeviceName());
        viewHolder2.roomView.setText(roomName);
        // A new listener is set on every bind so that a recycled row reports the device at its
        // current position, not the one it was first built for.
        viewHolder2.actionOffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeviceAction(device);
                }
            }
        });
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is dropped here instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public interface OnDeviceActionListener {

        /**
         * 点击关闭按钮时回调
         *
         * @param bo 所在行的设备
         */
        void onDeviceAction(Device bo);
    }

    class ViewHolder2 {

        private ImageView iconView;

        private TextView nameView;

        private TextView roomView;

        private TextView actionOffView;
    }

}
