/*
 * Builds the rows of a push-setting list from a device list: one global row followed by one row
 * per device. Each row is backed by a MessagePush read through MessagePushDao for the current user
 * and family, or by a new default when none is stored. getView binds each row's SwitchButton to
 * its MessagePush through the button's tag, so the shared listener can tell which setting was
 * toggled. Device rows are listed only while the global push's isPush is 0, and updateDevices
 * rebuilds everything from a fresh device list.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageSettingAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Rows in display order: the global row (a type-0 push) comes first when present, followed by
     * type-1 device pushes.
     */
    private List<MessagePush> pushes;
    /**
     * Maps deviceId to Device, so a device row can find its name and room through the push's
     * taskId, which buildPushList sets from the deviceId.
     */
    private Map<String, Device> deviceMap;

    /**
     * One listener is shared by every row's switch; it receives the button, whose tag carries that
     * row's MessagePush.
     */
    private SwitchButton.OnSwitchButtonOnOffListener listener;

    private MessagePushDao pushDao;

    /**
     * View type ids returned by getItemViewType; they must stay below getViewTypeCount, which
     * returns 2.
     */
    private final static int TYPE_GROUP = 0;
    private final static int TYPE_ITEM = 1;
    private DeviceRoomNameResolver roomFormatter;

    public MessageSettingAdapter(Context context, SwitchButton.OnSwitchButtonOnOffListener listener,
                                 List<Device> devices) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        pushes = new ArrayList<>();
        deviceMap = new HashMap<>();
        pushDao = new MessagePushDao();
        roomFormatter = new DeviceRoomNameResolver(context);
        buildPushList(devices);
    }

    /**
     * 构建推送数据
     *
     * @param devices
     */
    private void buildPushList(List<Device> devices) {
        // Device pushes are collected apart so they can be left out when the global push's isPush
        // is not 0.
        List<MessagePush> devicePushes = new ArrayList<>();
        String userId = UserAccountStore.getCurrentUserId(context);
        String familyId = FamilyCache.getCurrentFamilyId();
        for (Device device : devices) {
            String deviceId = device.getDeviceId();
            String uid = device.getUid();
            deviceMap.put(deviceId, device);
            // The lookup keys on device uid, user, family, the deviceId as task id, and type 1.
            MessagePush messagePush = pushDao.findByUidUserFamilyTaskType(uid, userId, familyId, deviceId,
                    1);
            if (messagePush == null) {
                // 数据库中没有记录时创建该设备默认的推送设置
                messagePush = new MessagePush();
                messagePush.setUid(uid);
                messagePush.setTaskId(deviceId);
                // A new default has isPush 0, which getView shows as on, and start and end times
                // of 00:00:00.
                messagePush.setIsPush(0);
                messagePush.setStartTime("00:00:00");
                messagePush.setEndTime("00:00:00");
                messagePush.setType(1);
            }
            // This also runs for stored records, so each row's uid follows the device's current
            // uid.
            messagePush.setUid(uid);
            devicePushes.add(messagePush);
        }
        // With no devices nothing is added, not even the global row, so getCount returns 0.
        if (!devicePushes.isEmpty()) {
            // The global lookup keys only on user, family and type 0, with no device.
            MessagePush messagePushGlobal = pushDao.findByUserFamilyType(userId, familyId, 0);
            if (messagePushGlobal == null) {
                messagePushGlobal = new MessagePush();
                messagePushGlobal.setIsPush(0);
                messagePushGlobal.setType(0);
            }
            pushes.add(messagePushGlobal);
            // Example: with three devices, a global isPush of 1 leaves a single row, while a
            // global isPush of 0 gives four rows.
            if (messagePushGlobal.getIsPush() == 0) {
                pushes.addAll(devicePushes);
            }
        }
        // Passes the same device list to the room resolver that getView later queries for each
        // device row.
        roomFormatter.updateRoomNames(devices);
    }

    public void updateDevices(List<Device> devices) {
        // buildPushList only appends, so both collections are cleared first; without this, rows
        // would be duplicated.
        pushes.clear();
        deviceMap.clear();
        buildPushList(devices);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int type = pushes.get(position).getType();
        // Only type 0 maps to the group row; any other type is drawn as a device row.
        if (type == 0) {
            return TYPE_GROUP;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getCount() {
        return pushes.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        if (pushes.size() > position) {
            return pushes.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int type = getItemViewType(position);

        if (type == TYPE_GROUP) {
            GroupViewHolder holder;
            view = convertView;
            MessagePush messagePush = pushes.get(position);
            // A holder is created once per inflated view and reused through the view tag.
            if (view == null) {
                holder = new GroupViewHolder();
                view = inflater.inflate(R.layout.timing_message_setting_group, null);
                view.setTag(holder);
                holder.switchButton = (SwitchButton) view.findViewById(R.id.onOffButton);
                holder.switchButton.setOnSwitchButtonOnOffListener(listener);
                holder.switchButton.setClickChangeState(false);
            } else {
                holder = (GroupViewHolder) view.getTag();
            }
            // The tag is reset on every bind, so a recycled switch refers to the push of the row
            // it now shows.
            holder.switchButton.setTag(messagePush);
            holder.switchButton.setIsOn(messagePush.getIsPush() == 0 ? true : false);
            return view;
        }

        DeviceViewHolder holder;
        view = convertView;
        MessagePush messagePush = pushes.get(position);
        if (view == null) {
            holder = new DeviceViewHolder();
            view = inflater.inflate(R.layout.timing_message_setting_item, null);
            view.setTag(holder);
            holder.nameView = (TextView) view.findViewById(R.id.deviceNameTextView);
            holder.roomView = (TextView) view.findViewById(R.id.tv_device_floor_room);
            holder.switchButton = (SwitchButton) view.findViewById(R.id.onOffButton);
            holder.dividerView = (LineView)view.findViewById(R.id.divider_line);
            holder.switchButton.setOnSwitchButtonOnOffListener(listener);
            holder.switchButton.setClickChangeState(false);
        } else {
            holder = (DeviceViewHolder) view.getTag();
        }

        // Name and room come from the Device found in deviceMap by the push's taskId.
        holder.nameView.setText(deviceMap.get(messagePush.getTaskId()).getDeviceName());
        holder.roomView.setText(roomFormatter.getRoomName(deviceMap.get(messagePush.getTaskId())));
        holder.switchButton.setTag(messagePush);
        holder.switchButton.setIsOn(messagePush.getIsPush() == 0);
        // Hides the divider under the last row only; the else branch restores it on recycled
        // views.
        if (CollectionUtils.isNotEmpty(pushes) && position == pushes.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private class DeviceViewHolder {
        SwitchButton switchButton;
        TextView nameView;
        TextView roomView;
        LineView dividerView;
    }

    private class GroupViewHolder {
        SwitchButton switchButton;
    }
}
