/*
 * Lists devices for picking one, showing each device's name, its floor-and-room text for the
 * current family, and a themed check icon on the device whose id equals the selected id. The
 * constructor and setDevices both rebuild a room map through RoomDao for the current family before
 * anything is drawn, while setSelectedDeviceId only swaps the id and redraws. Rows reuse views
 * through a holder stored as the plain view tag, and the bound Device is stored under a separate
 * keyed tag on both the row and its icon so listeners can read it back.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.smarthome.gynoid.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择设备adapter
 */
public class DeviceSelectAdapter extends BaseAdapter {
    private static final String TAG = "j";

    private List<Device> devices;
    private LayoutInflater inflater;
    private RoomDao deviceManager;
    private String selectedDeviceId;
    private final String defaultRoomName;
    /**
     * Replaced as a whole on every rebuild; it reflects the family that was current at the last
     * constructor or setDevices call.
     */
    private Map<String, String> floorRoomNames = new HashMap<String, String>();

    public DeviceSelectAdapter(Context context, List<Device> list,
                               String selectedDeviceId) {
        this.devices = list;
        this.selectedDeviceId = selectedDeviceId;
        inflater = LayoutInflater.from(context);
        deviceManager = RoomDao.getInstance();
        defaultRoomName = context.getString(R.string.floor_default_room);
        initRooms2(list);
    }

    /**
     * The room map is rebuilt before the redraw, so rows are never drawn with the new list against
     * the old map.
     */
    public void setDevices(List<Device> list) {
        devices = list;
        initRooms2(list);
        notifyDataSetChanged();
    }

    public void setSelectedDeviceId(String selectedDeviceId) {
        this.selectedDeviceId = selectedDeviceId;
        notifyDataSetChanged();
    }

    private void initRooms2(List<Device> list) {
        floorRoomNames = deviceManager.buildRoomMap(list, FamilyManager.getCurrentFamilyId());
        Logger2.getCommDebugLogger().logDebug("initRooms()-mFloorNameAndRoomNames:" + floorRoomNames);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter reports no rows until data is set.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        // A missing list or an out-of-range position yields null instead of throwing.
        if (devices != null && position < devices.size()) {
            item = devices.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they do not follow a device when setDevices reorders the
        // list.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceHolder deviceHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_device, parent, false);
            deviceHolder = new DeviceHolder();
            deviceHolder.deviceName = (TextView) convertView
                    .findViewById(R.id.deviceName_tv);
            deviceHolder.roomName = (TextView) convertView
                    .findViewById(R.id.room_tv);
            deviceHolder.deviceIcon = (ImageView) convertView
                    .findViewById(R.id.ivDevice);
            convertView.setTag(deviceHolder);
        } else {
            deviceHolder = (DeviceHolder) convertView.getTag();
        }
        // Reset on every bind because a recycled row may come from any position.
        convertView.setBackgroundResource(R.drawable.item_selector);
        Device device = devices.get(position);
        String deviceId = device.getDeviceId();
        // Looked up on each bind with the family id read at that moment.
        String roomText = RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId());

        // An empty selection leaves every row unmarked, and calling equals on the selection means
        // a null device id cannot throw.
        if (!TextUtils.isEmpty(selectedDeviceId) && selectedDeviceId.equals(deviceId)) {
            Drawable drawable = ContextCompat.getDrawable(ViHomeApplication.getContext(), R.drawable.icon_device_choiced);
            ThemeDrawableFactory.getInstance().tintWithTopicColor(drawable);
            deviceHolder.deviceIcon.setImageDrawable(drawable);
        } else {
            // Resource 0 clears the icon, so a recycled row never keeps the check of the device it
            // showed before.
            deviceHolder.deviceIcon.setImageResource(0);
        }
        // Keyed tags sit beside the holder stored with setTag(Object), so attaching the device
        // does not overwrite the holder.
        deviceHolder.deviceIcon.setTag(R.id.tag_device, device);
        deviceHolder.deviceName.setText(device.getDeviceName());
        deviceHolder.roomName.setText(roomText);
        convertView.setTag(R.id.tag_device, device);
        // Accessibility services read the room text for the row.
        convertView.setContentDescription(roomText);
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored rather than passed to the superclass observable, which
        // rejects null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    class DeviceHolder {
        private TextView deviceName;
        private TextView roomName;
        private ImageView deviceIcon;
    }
}
