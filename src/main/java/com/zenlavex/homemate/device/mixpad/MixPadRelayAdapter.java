/*
 * RecyclerView adapter that lists devices, one row each, using a single row layout. Each row shows
 * an icon, a name, the device's room name and a divider line. A click on the row's set view is
 * passed to an optional listener. The device list and the room-name map are replaced together in
 * the constructor and in updateDevices. setDevices turns null or empty input into an empty list so
 * item counts and lookups never see null.
 */
package com.zenlavex.homemate.device.mixpad;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MixPadRelayAdapter extends RecyclerView.Adapter {

    private List<Device> devices;
    /**
     * Maps room id to display name and is rebuilt whenever the device list changes, so row
     * descriptions stay in step with the list.
     */
    private Map<String, String> roomNames;
    private OnDeviceClickListener listener;

    interface OnDeviceClickListener {
        void onDeviceClick(Device device);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RelayViewHolder instances.
        bindRelayViewHolder((RelayViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same layout.
        return createRelayViewHolder(parent, viewType);
    }

    /**
     * Set device list data source.
     *
     * @param devices device list
     */
    public void setDevices(List<Device> devices) {
        if (CollectionUtils.isEmpty(devices)) {
            this.devices = new ArrayList<>();
        } else {
            this.devices = devices;
        }
    }

    /**
     * Constructor method.
     *
     * @param devices Device list.
     */
    public MixPadRelayAdapter(List<Device> devices, OnDeviceClickListener listener) {
        setDevices(devices);
        roomNames = RoomFloorUtils.getRoomDisplayNames(devices);
        this.listener = listener;
    }

    /**
     * Update Device list
     *
     * @param devices Device list
     */
    public void updateDevices(List<Device> devices) {
        setDevices(devices);
        roomNames = RoomFloorUtils.getRoomDisplayNames(devices);
        // Without this call RecyclerView would keep showing rows bound to the old list.
        notifyDataSetChanged();
    }

    @NonNull
    public RelayViewHolder createRelayViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_mixpad_relay_list, parent, false);
        RelayViewHolder holder = new RelayViewHolder(view);
        return holder;
    }

    public void bindRelayViewHolder(@NonNull RelayViewHolder holder, int position) {
        Device device = devices.get(position);
        Drawable iconId = ContextCompat.getDrawable(holder.itemView.getContext(), DeviceIconUtil.getDeviceIcon(device, true));
        String deviceName = device.getDeviceName();
        int deviceType = device.getDeviceType();
        // A device with no name falls back to the generic name for its type.
        if (StringUtil.isEmpty(deviceName)) {
            holder.nameView.setText(DeviceIconUtil.getDeviceTypeName(deviceType));
        } else {
            holder.nameView.setText(deviceName);
        }

        //设置Icon
        holder.iconView.setImageDrawable(iconId);
        //设置房间名称
        holder.descView.setText(roomNames.get(device.getRoomId()));
        // Only the last row hides its divider; with 3 devices, position 2 hides it. The explicit
        // VISIBLE branch matters because a recycled holder that was once last may be rebound to a
        // middle position.
        if (position == devices.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        // A fresh listener is set on every bind so the click reports the device now at this
        // position, not the one the recycled holder showed before.
        holder.setView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeviceClick(device);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    class RelayViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView descView;
        TextView setView;
        LineView lineView;

        /**
         * Child views are looked up once per inflated row and reused on every later bind.
         */
        public RelayViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon_iv);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            setView = (TextView) itemView.findViewById(R.id.set_tv);
            lineView = (LineView) itemView.findViewById(R.id.lineView);
        }
    }
}
