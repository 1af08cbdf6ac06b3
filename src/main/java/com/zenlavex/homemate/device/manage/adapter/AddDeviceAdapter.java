/*
 * Rows are built in code rather than inflated: a weighted name label takes the free width and a
 * set label sits at the end. onCreateViewHolder attaches the one shared click listener, and
 * onBindViewHolder stores the row's device and position as tags on the set label, so the listener
 * reads them from the clicked view. The list is held by reference; setDevices swaps it and redraws
 * every row.
 */
package com.zenlavex.homemate.device.manage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * Devices found while adding ZigBee devices, one row each: the name and room, and a set button
 * (R.id.set_tv) that carries the device (R.id.tag_device) and its position (R.id.tag_position) and
 * reports its click to the listener given.
 */
public class AddDeviceAdapter extends RecyclerView.Adapter<AddDeviceAdapter.DeviceViewHolder> {

    private final android.view.View.OnClickListener clickListener;
    private List<Device> devices;

    /**
     * context is not kept. devices may be null, which getItemCount treats as an empty list.
     */
    public AddDeviceAdapter(Context context, List<Device> devices, android.view.View.OnClickListener clickListener) {
        this.devices = devices;
        this.clickListener = clickListener;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView nameView = new TextView(parent.getContext());
        // Width 0 with weight 1 makes the name fill whatever width the set label leaves.
        row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView setView = new TextView(parent.getContext());
        setView.setId(R.id.set_tv);
        setView.setGravity(Gravity.CENTER);
        setView.setText(R.string.setting);
        // The listener is attached only once per created row; since rows are recycled, the device
        // and position it needs come from tags that are set on every bind.
        setView.setOnClickListener(clickListener);
        row.addView(setView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DeviceViewHolder(row, nameView, setView);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        Device device = devices.get(position);
        // The floor and room text is looked up for the current family each time a row is bound.
        String room = RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId());
        holder.nameView.setText(DeviceIconUtil.getItemName(device) + "  " + room);
        holder.setView.setTag(R.id.tag_device, device);
        // Both tags are rewritten on every bind, so a recycled row carries the device and position
        // it shows now.
        holder.setView.setTag(R.id.tag_position, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list can be shown before any devices are set.
        return devices == null ? 0 : devices.size();
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView setView;

        DeviceViewHolder(LinearLayout itemView, TextView nameView, TextView setView) {
            super(itemView);
            this.nameView = nameView;
            this.setView = setView;
        }
    }
}
