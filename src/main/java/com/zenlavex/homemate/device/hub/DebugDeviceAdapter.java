/*
 * Binds a device list to debug rows showing each device's icon, name, online state, room and
 * device id. Rows are recycled through a holder kept in the view tag, and the bound device is also
 * stored under tag_device so it can be read back from the row.
 */
package com.zenlavex.homemate.device.hub;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.RoomUtils;
import com.smarthome.gynoid.R;

import java.util.List;

public class DebugDeviceAdapter extends BaseAdapter {
    private List<Device> devices;

    public DebugDeviceAdapter(List<Device> devices) {
        this.devices = devices;
    }

    /**
     * A null list is ignored, which keeps the current list and skips the refresh.
     */
    public void setDevices(List<Device> devices) {
        if (devices != null) {
            this.devices = devices;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    /**
     * Always null here, and getItemId always returns 0; the device is available from the row's
     * tag_device tag instead.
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
            convertView = View.inflate(parent.getContext(), R.layout.item_debug_device_info, null);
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
        // This fallback text is shown when no status row exists for the device; otherwise the text
        // is online or offline.
        String status = "获取不到deviceStatus";
        if (deviceStatus != null) {
            status = deviceStatus.isOnline() ? "online" : "offline";
        }
        viewHolder.nameView.setText(device.getDeviceName());
        viewHolder.onlineView.setText(status);
        // When no Room is found, RoomUtils decides between the default-room text and the not-found
        // text, using the current family id.
        Room room = RoomDao.getInstance().findRoomById(device.getRoomId());
        String onlineText = "";
        if (room != null) {
            onlineText = room.getRoomName();
        }else {
            boolean isInDefRoom = RoomUtils.isDeviceInRoom(device.getRoomId(), FamilyManager.getCurrentFamilyId());
            if (isInDefRoom){
                onlineText = "默认房间";
            }else {
                onlineText = "找不到房间";
            }
        }
        // For example, a device in room "Kitchen" with id abc shows "Kitchen|abc".
        viewHolder.roomView.setText(onlineText + "|" + device.getDeviceId());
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
