/*
 * Adapts a device list into room-view rows that show an icon, a name, a status line and a room
 * name. Room names are computed into a map each time the list is set, and each bind reads that
 * map, falling back to the default room string. The status line is filled only for hubs and MixPad
 * hosts, which are also the only rows greyed out when offline. The room line is visible only when
 * the room type is "allRoom".
 */
package com.zenlavex.homemate.device.hub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.smarthome.gynoid.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomDeviceAdapter extends BaseAdapter {
    private List<Device> devices;
    private Context context;
    private String roomType;
    private final String defaultRoomName;
    /**
     * Maps room id to display name, rebuilt from the current device list; any id not in the map
     * shows defaultRoomName.
     */
    private Map<String, String> roomNames = new HashMap<>();

    public RoomDeviceAdapter(Context context, List<Device> devices, String roomType) {
        this.devices = devices;
        this.context = context;
        defaultRoomName = context.getString(R.string.floor_default_room);
        this.roomType = roomType;
        buildRoomNames(devices);
    }

    /**
     * Replaces the whole map, so names for devices no longer in the list disappear.
     */
    private void buildRoomNames(List<Device> devices) {
        roomNames = RoomFloorUtils.getRoomDisplayNames(devices);
    }

    private String getRoomName(String roomId) {
        String roomName = defaultRoomName;
        if (roomNames.containsKey(roomId)) {
            roomName = roomNames.get(roomId);
        }
        return roomName;
    }

    /**
     * Sets the type and the list, then rebuilds the room names before notifying, so the redraw
     * reads names that match the new list.
     */
    public void updateDevices(List<Device> devices, String roomType){
        this.roomType = roomType;
        this.devices = devices;
        buildRoomNames(devices);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    /**
     * Always null here, and getItemId always returns 0; the bound device is stored on the row
     * under tag_device.
     */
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
        ViewHolder2 viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder2();
            convertView = View.inflate(parent.getContext(), R.layout.item_bind_device_info, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_device_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_device_name);
            viewHolder.onlineView = (TextView) convertView.findViewById(R.id.tv_device_online);
            viewHolder.roomView = (TextView) convertView.findViewById(R.id.tv_floor_room_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }
        Device device = devices.get(position);
        Drawable deviceIconDrawable = parent.getContext().getResources().getDrawable(DeviceIconUtil.getIconResId(device, false));
        viewHolder.icon.setImageDrawable(deviceIconDrawable);
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().queryStatus(device);
        String onlineText = "";
        // Without a status, the online text stays empty and the row gets the dark colours.
        if (deviceStatus != null) {
            // Type 0x10 (16) uses the awake and asleep strings instead of online and offline.
            if (device.getDeviceType() == 0x10) {//远程设备
                onlineText = deviceStatus.isOnline() ? context.getResources().getString(R.string.remote_awaken) : context.getResources().getString(R.string.remote_sleep);
            } else {
                onlineText = deviceStatus.isOnline() ? context.getResources().getString(R.string.host_online) : context.getResources().getString(R.string.host_offline);
            }
        }
            // Only offline hubs and MixPad hosts are greyed out. Every other row gets the dark
            // colours.
            if (deviceStatus != null && !deviceStatus.isOnline() && (DeviceTypeHelper.isHubDevice(context, device.getUid()) || DeviceTypeHelper.isMixpadHost(context, device.getUid()))) {
                // Both branches set all three text colours and the icon tint because a recycled
                // row keeps whatever its previous binding set.
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.font_white_gray));
                viewHolder.onlineView.setTextColor(context.getResources().getColor(R.color.font_white_gray));
                viewHolder.roomView.setTextColor(context.getResources().getColor(R.color.font_white_gray));
                ThemeDrawableFactory.getInstance().setImageTint(context, viewHolder.icon, 
                        DeviceIconUtil.getIconResId(device, false),"#DBDBDB");
            } else {
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.font_common_black_4a4a4a));
                viewHolder.onlineView.setTextColor(context.getResources().getColor(R.color.font_common_black_4a4a4a));
                viewHolder.roomView.setTextColor(context.getResources().getColor(R.color.font_common_black_4a4a4a));
                ThemeDrawableFactory.getInstance().setImageTint(context, viewHolder.icon,
                        DeviceIconUtil.getIconResId(device, false),"#6A6A6A");
            }
        // Visibility is set in both cases for the same recycling reason.
        if("allRoom".equals(roomType)){
            viewHolder.roomView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.roomView.setVisibility(View.GONE);
        }
        // Clears the status computed above for every other device type, so only hubs and MixPad
        // hosts show a status line.
        if (!DeviceTypeHelper.isHubDevice(context, device.getUid()) && !DeviceTypeHelper.isMixpadHost(context, device.getUid())) {
            onlineText = "";
        }
        // Type 93 with sub type -2 also shows no status, even when it is a hub or a MixPad host.
        if (device.getDeviceType() == 93 && device.getSubDeviceType() == -2){
            onlineText = "";
        }
        viewHolder.nameView.setText(device.getDeviceName());
        viewHolder.onlineView.setText(onlineText);
        // A room id that is missing from the map shows the default room string.
        viewHolder.roomView.setText(getRoomName(device.getRoomId()));
        convertView.setTag(R.id.tag_device, device);
        return convertView;
    }

    class ViewHolder2 {
        private ImageView icon;
        private TextView nameView;
        private TextView onlineView;
        private TextView roomView;
    }
}
