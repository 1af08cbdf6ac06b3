/*
 * Shows devices as checkable rows and keeps a list of picked device ids apart from the device
 * list, so replacing the devices leaves the picks as they are. setDevices and setSelectedIds copy
 * their argument into a new list, and getSelectedIds hands back a new list. A tap on a row toggles
 * its id and re-checks only that row.
 */
package com.zenlavex.homemate.security.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zenlavex.homemate.bo.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices of the security message filter; a tap picks or unpicks a device.
 */
public class DeviceFilterAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<Device> devices = new ArrayList<>();
    /**
     * Ids may belong to devices not in the current list; they stay picked and are returned by
     * getSelectedIds.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    public DeviceFilterAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices != null ? new ArrayList<>(devices) : new ArrayList<Device>();
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedIds() {
        return new ArrayList<>(selectedIds);
    }

    /**
     * @param selectedIds device ids; null picks none
     */
    public void setSelectedIds(ArrayList<String> selectedIds) {
        this.selectedIds = selectedIds != null ? new ArrayList<>(selectedIds) : new ArrayList<String>();
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedIds.clear();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and the cast relies on simple_list_item_multiple_choice
        // having a CheckedTextView as its root.
        final CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        final Device device = devices.get(position);
        view.setText(device.getDeviceName());
        view.setChecked(selectedIds.contains(device.getDeviceId()));
        // The listener is set again on every bind, so a recycled row acts for the device now at
        // this position and not for the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the id is absent, so one call toggles it: with [a]
                // picked, a tap on a gives [], and a second tap gives [a] again.
                if (!selectedIds.remove(device.getDeviceId())) {
                    selectedIds.add(device.getDeviceId());
                }
                // Only this row is refreshed; notifyDataSetChanged is not called for a tap.
                view.setChecked(selectedIds.contains(device.getDeviceId()));
            }
        });
        return view;
    }
}
