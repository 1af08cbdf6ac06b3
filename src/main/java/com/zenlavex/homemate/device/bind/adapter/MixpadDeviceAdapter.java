/*
 * Lists devices in a RecyclerView, each row showing the device name and its room display name, and
 * reports a tapped device through a BindCallback. Room names are resolved once into a map via
 * RoomFloorUtils at construction, then looked up per row with a default-room string as fallback. A
 * uid set from outside highlights the matching row by putting its name and room views into the
 * selected state.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.bind.BindCallback;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixpadDeviceAdapter extends RecyclerView.Adapter {

    private List<Device> devices;
    private Map<String, String> roomNames = new HashMap<>();
    private String defaultRoom;
    /**
     * Uid of the row to highlight; null highlights none.
     */
    private String selectedUid;
    private BindCallback callback;

    public MixpadDeviceAdapter(Context context, List<Device> mixpadDevices, BindCallback callback) {
        defaultRoom = context.getString(R.string.floor_default_room);
        this.callback = callback;
        setDevices(mixpadDevices);
        loadRoomNames(mixpadDevices);
    }

    private void loadRoomNames(List<Device> mixpadDevices) {
        roomNames = RoomFloorUtils.getRoomDisplayNames(mixpadDevices);
    }

    /**
     * A null list becomes an empty one, so devices is never null and getItemCount and bindItem
     * need no null check.
     */
    public void setDevices(List<Device> mixpadDevices) {
        if (mixpadDevices == null) {
            devices = new ArrayList<>();
        } else {
            this.devices = mixpadDevices;
        }
    }

    /**
     * Only stores the uid; rows change once the caller refreshes them, for example with
     * notifyDataSetChanged.
     */
    public void setSelectedUid(String selectedUid) {
        this.selectedUid = selectedUid;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public MixpadViewHolder createItemHolder(final ViewGroup parent, int viewType) {
        final View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bind_voice_call_mixpad, parent, false);
        MixpadViewHolder holder = new MixpadViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MixpadViewHolder) holder, position);
    }

    /**
     * Every state is set on each bind because recycled holders keep what the previous row left:
     * divider visibility and the selected flag on name and room.
     */
    public void bindItem(MixpadViewHolder holder, int position) {
        final Device device = devices.get(position);
        holder.nameView.setText(device.getDeviceName());
        holder.roomView.setText(RoomFloorUtils.getDisplayName(defaultRoom, device.getRoomId(), roomNames));

        // The last row hides its divider: with three devices only position 2 does.
        if (position == devices.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        // 选中的设备高亮显示
        if (selectedUid == null) {
            holder.roomView.setSelected(false);
            holder.nameView.setSelected(false);
        } else if (selectedUid.equals(device.getUid())) {
            holder.roomView.setSelected(true);
            holder.nameView.setSelected(true);
        } else {
            holder.roomView.setSelected(false);
            holder.nameView.setSelected(false);
        }

        // The texts are read back after setText so the callback gets exactly what the row shows,
        // default room name included.
        final String roomText = holder.roomView.getText().toString();
        final String nameText = holder.nameView.getText().toString();
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // device, roomText and nameText are fixed per bind, so a tap reports the row
                    // as it was last bound.
                    callback.onDeviceSelected(device, roomText, nameText);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Only the list is replaced; the room-name map keeps what the constructor loaded.
     */
    public void updateDevices(List<Device> devices) {
        setDevices(devices);
        notifyDataSetChanged();
    }

    /**
     * The view with id root_view must be a RelativeLayout or the cast throws.
     */
    class MixpadViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootView;
        private TextView roomView;
        private TextView nameView;
        private View lineView;

        public MixpadViewHolder(View convertView) {
            super(convertView);
            rootView = (RelativeLayout) convertView.findViewById(R.id.root_view);
            roomView = (TextView) convertView.findViewById(R.id.tv_mixpad_room);
            nameView = (TextView) convertView.findViewById(R.id.tv_mixpad_name);
            lineView = convertView.findViewById(R.id.line);
        }
    }
}
