/*
 * Supplies list rows for a list of Device objects, each row showing the device's name in a view
 * inflated from the hub list layout. Recycled views reuse the TextView cached in their holder, so
 * inflation and lookup happen only for new rows. Each row also carries its Device under the
 * tag_device key, so code holding the view can read it back.
 */
package com.zenlavex.homemate.device.hub;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.smarthome.gynoid.R;

import java.util.List;

public class HubDeviceAdapter extends BaseAdapter {

    private List<Device> devices;


    public HubDeviceAdapter(List<Device> devices) {
        this.devices = devices;
    }

    public void setDevices(List<Device> devices) {
        // A null list is ignored, so the adapter keeps the previous list and does not refresh.
        if (devices != null) {
            this.devices = devices;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder2();
            view = View.inflate(parent.getContext(), R.layout.item_hub_list, null);
            holder.nameView = (TextView) view.findViewById(R.id.tv_hub_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder2) view.getTag();
        }
        Device device = devices.get(position);
        holder.nameView.setText(device.getDeviceName());
        view.setTag(R.id.tag_device, device);
        return view;
    }

    class ViewHolder2 {
        private TextView nameView;
    }
}
