/*
 * Renders a list of Device objects as rows showing an icon, a name, an emptied online label and a
 * room name. Room names come from a roomId-to-name map that is rebuilt whenever the device list is
 * set, so lookups in getView match the current list. Rows are recycled through a ViewHolder kept
 * in the view tag.
 */
package com.zenlavex.homemate.device.magiccube;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.smarthome.gynoid.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绑定设备列表 adapter
 */

public class DeviceBindAdapter extends BaseAdapter {
    private List<Device> devices;
    private Map<String, String> roomNameMap = new HashMap<>();
    /**
     * Read once from the app's shared context at construction, and shown for any device whose
     * roomId is not a key in roomNameMap.
     */
    private final String defaultRoom;

    public DeviceBindAdapter(List<Device> list) {
        devices = list;
        defaultRoom = ViHomeProApp.getSharedContext().getString(R.string.floor_default_room);
        buildRoomNameMap(list);
    }

    /**
     * 构建 roomId -> 房间显示名称的映射
     */
    private void buildRoomNameMap(List<Device> devices) {
        // Replaces the whole map rather than merging into it, so names from an earlier list do not
        // linger after setDevices.
        roomNameMap = RoomFloorUtils.getRoomDisplayNames(devices);
    }

    /**
     * 获取指定 roomId 对应的房间显示名称，找不到时为默认房间
     */
    private String getRoomName(String roomId) {
        String name = null;
        // containsKey is checked rather than a null result, so a roomId present with a null value
        // yields null, while a roomId that is not a key falls back to defaultRoom.
        if (!roomNameMap.containsKey(roomId)) {
            name = defaultRoom;
        } else {
            name = roomNameMap.get(roomId);
        }
        return name;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
        // The map is rebuilt before notifyDataSetChanged so the redraw already sees the new room
        // names.
        buildRoomNameMap(devices);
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
        // The position doubles as the id, so ids follow list order rather than the device.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = View.inflate(parent.getContext(), R.layout.item_bind_device_info, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_device_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.online = (TextView) convertView.findViewById(R.id.tv_device_online);
            holder.roomInfo = (TextView) convertView.findViewById(R.id.tv_floor_room_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        
        Device device = devices.get(position);
        Drawable drawable = parent.getContext().getResources().getDrawable(DeviceIconUtil.getIconResId(device, false));
        holder.icon.setImageDrawable(drawable);
        holder.name.setText(device.getDeviceName());
        holder.online.setText(""); // 在线状态不显示
        holder.roomInfo.setText(getRoomName(device.getRoomId()));
        // The device is stored under a separate tag key, so code holding the row view can get the
        // Device without disturbing the ViewHolder in the plain tag.
        convertView.setTag(R.id.tag_device, device);
        return convertView;
    }


    class ViewHolder2 {
        private ImageView icon;
        private TextView name;
        private TextView online;
        private TextView roomInfo;
    }
}
