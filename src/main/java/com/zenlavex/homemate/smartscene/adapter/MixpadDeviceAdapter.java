/*
 * Shows a flat RecyclerView list of devices with their room names and reports a tapped device
 * through DeviceSelectListener. Room display names are built once in the constructor from the
 * initial list and looked up for each row, with a localized default room name passed as the
 * fallback. updateDevices only swaps the list and refreshes.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixpadDeviceAdapter extends RecyclerView.Adapter {

    private List<Device> devices;

    private Map<String, String> roomNames = new HashMap<>();

    private String defaultRoomName;

    private DeviceSelectListener listener;

    /**
     * Replaces null with an empty list, so getItemCount and binding never meet a null list; a
     * non-null list is kept as is, not copied.
     */
    public void setDevices(List<Device> devices1) {
        if (devices1 == null) {
            this.devices = new ArrayList<>();
        } else {
            this.devices = devices1;
        }
    }

    private void buildRoomNames(List<Device> devices) {
        roomNames = RoomFloorUtils.getRoomDisplayNames(devices);
    }

    public MixpadDeviceAdapter(Context context, List<Device> devices, DeviceSelectListener listener) {
        defaultRoomName = context.getString(R.string.floor_default_room);
        this.listener = listener;
        setDevices(devices);
        // Gets the raw constructor argument, which may be null, not the normalized devices field.
        buildRoomNames(devices);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDeviceViewHolder((DeviceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDeviceViewHolder(parent, viewType);
    }

    public DeviceViewHolder createDeviceViewHolder(ViewGroup parent, int viewType) {
        return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mixpad_device, parent, false));
    }

    /**
     * Hides the divider on the last row only; with 4 devices, row 3 has none. The click listener
     * captures the Device bound to this row, and a null listener makes taps do nothing.
     */
    public void bindDeviceViewHolder(final DeviceViewHolder holder, int position) {
        final Device device = devices.get(position);
        holder.nameText.setText(device.getDeviceName());
        holder.roomText.setText(RoomFloorUtils.getDisplayName(defaultRoomName, device.getRoomId(), roomNames));
        if (position == devices.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(device);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootView;
        private TextView nameText;
        private TextView roomText;
        private View divider;

        public DeviceViewHolder(View view) {
            super(view);
            rootView = (RelativeLayout) view.findViewById(R.id.root_view);
            nameText = (TextView) view.findViewById(R.id.tv_mixpad_name);
            roomText = (TextView) view.findViewById(R.id.tv_mixpad_room);
            divider = view.findViewById(R.id.line);
        }
    }

    /**
     * Room names are not rebuilt here, so rows keep using the map built in the constructor.
     */
    public void updateDevices(List<Device> devices) {
        setDevices(devices);
        notifyDataSetChanged();
    }
}
