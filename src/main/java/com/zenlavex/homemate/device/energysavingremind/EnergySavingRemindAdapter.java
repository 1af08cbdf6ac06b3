/*
 * Builds one reminder row per device from stored message-push records of task type 12 in the
 * current family, and substitutes a default record when a device has none. The rows are kept only
 * when there are at least two devices and the family-level record of type 11 has isPush 0;
 * otherwise the adapter reports zero rows. Every row's switch carries its MessagePush as the view
 * tag and reports to one shared listener, which reads the tag to know which record was toggled.
 * Because getItemViewType always answers TYPE_ITEM, getView binds every row with the device item
 * layout.
 */
package com.zenlavex.homemate.device.energysavingremind;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnergySavingRemindAdapter extends BaseAdapter {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_ITEM = 1;
    private LayoutInflater inflater;

    /**
     * Keyed by device id and filled for every device passed in, even when no rows are kept.
     * getView resolves a record's taskId back to its Device through this map.
     */
    private Map<String, Device> deviceMap;

    /**
     * The rows backing the list. It stays empty unless initPushes keeps the whole batch.
     */
    private List<MessagePush> pushList;

    /**
     * One listener is shared by all rows, so it must identify the row from the switch's tag rather
     * than from its own state.
     */
    private SwitchButton.OnSwitchButtonOnOffListener switchListener;

    private MessagePushDao messagePushDao;

    public EnergySavingRemindAdapter(Context context, SwitchButton.OnSwitchButtonOnOffListener l, List<Device> deviceList) {
        inflater = LayoutInflater.from(context);
        this.switchListener = l;
        pushList = new ArrayList<>();
        deviceMap = new HashMap<>();
        messagePushDao = new MessagePushDao();
        // This must run after the collections and the DAO are created, because initPushes fills
        // deviceMap and uses messagePushDao.
        initPushes(deviceList);
    }

    /**
     * Example: with devices A, B and C, where only A has a stored type-12 record, the batch is A's
     * record plus two defaults. If the family record is missing (so the default with isPush 0
     * applies), the three rows are kept. With one device the map is still filled but no row is
     * shown.
     */
    private void initPushes(List<Device> deviceList) {
        String familyId = FamilyCache.getCurrentFamilyId();
        List<MessagePush> itemList = new ArrayList<>();
        for (Device device : deviceList) {
            String deviceId = device.getDeviceId();
            deviceMap.put(deviceId, device);
            MessagePush push = messagePushDao.findLatestByTaskType(familyId, deviceId, 12);
            if (push == null) {
                push = new MessagePush();
                push.setUid(device.getUid());
                // A default record takes the device id as its taskId, so getView can find the
                // device for it in deviceMap.
                push.setTaskId(deviceId);
                push.setIsPush(0);
                push.setStartTime("00:00:00");
                push.setEndTime("00:00:00");
                push.setType(12);
            }
            itemList.add(push);
        }

        // With no devices the family lookup is skipped and pushList stays empty.
        if (itemList.isEmpty()) {
            return;
        }

        // When no stored family record exists, the default below has isPush 0, which lets the
        // device rows show.
        MessagePush push = messagePushDao.findLatestByFamilyType(familyId, 11);
        if (push == null) {
            push = new MessagePush();
            push.setUid("");
            push.setTaskId("");
            push.setStartTime("00:00:00");
            push.setEndTime("00:00:00");
            push.setWeek(255);
            push.setIsPush(0);
            push.setType(11);
        }
        // devices are listed only when there are several and the family-level record has isPush 0
        if (itemList.size() > 1 && push.getIsPush() == 0) {
            pushList.addAll(itemList);
        }
    }

    /**
     * Both collections are cleared first so devices from the previous call do not linger. Then the
     * rows are rebuilt and the list view is told to redraw.
     */
    public void setDevices(List<Device> deviceList) {
        pushList.clear();
        deviceMap.clear();
        initPushes(deviceList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pushList.size();
    }

    @Override
    public Object getItem(int position) {
        // An index past the end returns null instead of throwing, while getView reads pushList
        // directly.
        if (pushList.size() > position) {
            return pushList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = null;
        ItemViewHolder holder = null;
        GroupViewHolder groupHolder = null;
        int viewType = getItemViewType(position);
        MessagePush push = pushList.get(position);
        if (viewType == TYPE_GROUP) {
            if (convertView == null) {
                groupHolder = new GroupViewHolder();
                rootView = inflater.inflate(R.layout.energy_message_setting_group, null);
                rootView.setTag(groupHolder);

                groupHolder.switchButton = (SwitchButton) rootView.findViewById(R.id.switchButton);
                groupHolder.switchButton.setOnSwitchButtonOnOffListener(switchListener);
                groupHolder.switchButton.setClickChangeState(false);
            } else {
                rootView = convertView;
                groupHolder = (GroupViewHolder) rootView.getTag();
            }
            // The tag is reset on every bind, including recycled views, so the shared listener
            // always sees this row's record.
            groupHolder.switchButton.setTag(push);
            groupHolder.switchButton.setIsOn(push.getIsPush() == 0);
        } else {
            if (convertView == null) {
                holder = new ItemViewHolder();
                rootView = inflater.inflate(R.layout.energy_message_setting_item, null);
                rootView.setTag(holder);

                holder.switchButton = (SwitchButton) rootView.findViewById(R.id.switchButton);
                holder.switchButton.setOnSwitchButtonOnOffListener(switchListener);
                holder.switchButton.setClickChangeState(false);

                holder.deviceIcon = (ImageView) rootView.findViewById(R.id.deviceIcon);
                holder.deviceName = (TextView) rootView.findViewById(R.id.deviceName);
                holder.roomName = (TextView) rootView.findViewById(R.id.roomName);
            } else {
                rootView = convertView;
                holder = (ItemViewHolder) rootView.getTag();
            }

            // This depends on initPushes having put the device under the same id that the record
            // holds as taskId.
            Device device = deviceMap.get(push.getTaskId());

            String roomName = RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId());

            //load icon
            Drawable iconImg = inflater.getContext().getResources().getDrawable(DeviceIconUtil.getDeviceIcon(device, true));
            holder.deviceIcon.setImageDrawable(iconImg);
            holder.deviceName.setText(device.getDeviceName());
            holder.roomName.setText(roomName);

            holder.switchButton.setTag(push);
            // The switch shows "on" when isPush is 0, and "off" for any other value.
            holder.switchButton.setIsOn(push.getIsPush() == 0);
        }

        return rootView;
    }

    /**
     * Holds the row's views, which are looked up once when the row is inflated and reused on later
     * binds.
     */
    private class ItemViewHolder {
        SwitchButton switchButton;
        ImageView deviceIcon;
        TextView deviceName;
        TextView roomName;
    }

    private class GroupViewHolder {
        SwitchButton switchButton;
    }
}
