/*
 * Shows a RecyclerView list built from one list of Device entries in three row kinds: a header row
 * with a device count, text rows with only a name, and device rows with a name and an online or
 * offline label. Each row, including the header, is an element of devices, and its view type comes
 * from that element's device type. Online state and names are cached in maps keyed by adapter
 * position. The constructor fills them synchronously, and each bind of a device row submits a
 * worker task that recomputes them. Results come back as handler messages, which update the holder
 * last bound at that position.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.OnlineStatusStore;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 设备列表
 */

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns only typeHeader, typeDevice and typeText. typeItem and typeExtra
     * share the values 1 and 2 with typeDevice and typeText. typePlaceholder (-2) is compared
     * against a device's type, not used as a view type.
     */
    public static final int typeHeader = 0;
    public static final int typeDevice = 1;
    public static final int typeText = 2;
    public static final int typeItem = 1;
    public static final int typeExtra = 2;
    public static final int typePlaceholder = -2;
    private Context context;
    private OnDeviceClickListener itemClickListener;
    private View headerView;
    /**
     * When true, binds show the cached values and start no background queries. Setting it does not
     * refresh any row.
     */
    private boolean statusQueryPaused;
    private ArrayList<Device> devices = new ArrayList<>();
    /**
     * Last computed header count. It is written by a worker thread and stays empty until the first
     * count query finishes.
     */
    private String deviceCountText = "";
    /**
     * Maps each position to the holder last bound there, so the handler can find which view a late
     * result belongs to.
     */
    private HashMap<Integer, RecyclerView.ViewHolder> viewHolders = new HashMap<>();
    /**
     * Per-position caches read on bind. initItemStates fills them, and message what 2 updates
     * them. setDevices does not rebuild them.
     */
    private HashMap<Integer, Boolean> onlineStates = new HashMap<>();
    private HashMap<Integer, String> itemNames = new HashMap<>();
    /**
     * Created with the no-argument constructor, so messages run on the Looper of the thread that
     * builds the adapter. Message what 1 carries the header count text in obj. Message what 2
     * carries the online flag in arg2 (1 is online) and the item name in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // arg1 is the adapter position. The holder is null if that position was never bound,
            // or after release() cleared the map, and then no view is updated.
            final int paramPos = msg.arg1;
            RecyclerView.ViewHolder holder = viewHolders.get(paramPos);
            switch (msg.what) {
                // The holder at arg1 is expected to be the header holder that queryDeviceCount was
                // submitted for.
                case 1:
                    String count = (String) msg.obj;
                    if (null != holder) {
                        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
                        deviceViewHolder.deviceNumberText.setText(count);
                    }
                    break;
                case 2:
                    boolean online = msg.arg2 == 1;
                    String itemName = (String) msg.obj;
                    // The caches are updated even when no holder is found, so the next bind of
                    // this position shows the new values.
                    onlineStates.put(paramPos, online);
                    itemNames.put(paramPos, itemName);
                    // The header holder is also a DeviceViewHolder, but its deviceView is null, so
                    // this check keeps it from being updated here.
                    if (holder instanceof DeviceViewHolder && ((DeviceViewHolder) holder).deviceView != null) {
                        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
                        deviceViewHolder.deviceView.setLeftText(itemName);
                        deviceViewHolder.deviceView.setRightTextColor(online ? context.getResources().getColor(R.color.temprature_green) : context.getResources().getColor(R.color.danale_898989));
                        deviceViewHolder.deviceView.setRightText(online ? context.getResources().getString(R.string.host_online) : context.getResources().getString(R.string.offline));
                    }

                    break;
            }
        }
    };

    /**
     * The adapter keeps its own list, so later changes to the caller's list do not affect it. The
     * caches are filled on the calling thread, which runs a DAO or store lookup for each device.
     */
    public DeviceListAdapter(Context context, List<Device> devices) {
        this.context = context;
        this.devices.addAll(devices);
        initItemStates();
    }

    /**
     * 初始化每个设备的在线状态和名称
     */
    private void initItemStates() {
        if (CollectionUtils.isNotEmpty(devices)) {
            int size = devices.size();
            for (int i = 0; i < size; i++) {
                Device device = devices.get(i);
                String itemName = DeviceIconUtil.getItemName(device);
                boolean online;
                // For type 114, a stored DeviceStatus takes precedence, and OnlineStatusStore is
                // used only when none exists. queryDeviceStatus uses the same rule, so the initial
                // and refreshed values agree.
                if (device.getDeviceType() == 114) {
                    DeviceStatus deviceStatus = DeviceStatusDao.getInstance().queryStatus(device);
                    online = deviceStatus != null ? deviceStatus.isOnline() : OnlineStatusStore.isOnline(context, device.getUid());
                } else {
                    online = OnlineStatusStore.isOnline(context, device.getUid());
                }
                // The list index is the adapter position, because the header row is itself an
                // element of devices and adds no offset.
                onlineStates.put(i, online);
                itemNames.put(i, itemName);
            }
        }
    }

    /**
     * 为设备列表注册一个item点击监听事件
     */
    public void setOnItemClickListener(OnDeviceClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Replaces the contents and rebinds all rows. The caches keep their old values per position
     * until the status queries started by the rebinding post new ones.
     */
    public void setDevices(List<Device> devices) {
        this.devices.clear();
        this.devices.addAll(devices);
        notifyDataSetChanged();
    }

    public void setStatusQueryPaused(boolean statusQueryPaused) {
        this.statusQueryPaused = statusQueryPaused;
    }

    @Override
    public int getItemViewType(int position) {
        // A device type of -2 marks the header, and a device type of -1 (see isPlaceholder) marks
        // a text row. For example, types [-2, -1, 5] give header, text, device.
        Device item = devices.get(position);
        if (item.getDeviceType() == typePlaceholder) {
            return typeHeader;
        } else if (isPlaceholder(item)) {
            return typeText;
        } else {
            return typeDevice;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header reuses the single view passed to setHeaderView, so that must be called before
        // the list creates holders.
        if (viewType == typeHeader) {
            return new DeviceViewHolder(headerView);
        } else if (viewType == typeText) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false);
            return new TextViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_manager, parent, false);
            return new DeviceViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A recycled holder is first removed from its old position's entry, so it is registered
        // only under its current position, and a late message for the old position finds no
        // holder.
        viewHolders.values().remove(holder);
        viewHolders.put(position, holder);
        int type = getItemViewType(position);
        if (type == typeHeader) {//头部
            if (holder instanceof DeviceViewHolder) {
                // When not paused, the count is recomputed in the background and arrives as what
                // 1. When paused, the last computed text is shown.
                if (!statusQueryPaused) {
                    queryDeviceCount(position);
                } else {
                    if (null != holder) {
                        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
                        deviceViewHolder.deviceNumberText.setText(deviceCountText);
                    }
                }

            }
        } else {
            final Device device = devices.get(position);
            if (getItemViewType(position) == typeText) {

                ((TextViewHolder) holder).titleText.setText(device.getDeviceName());
            } else {
                final DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
                if (null != holder) {
                    // itemName is null if no name is cached for this position. The online label is
                    // set only when a state is cached; otherwise the recycled view keeps the text
                    // it showed before.
                    String itemName = itemNames.get(position);
                    Logger2.getDevLogger().logInfo((Object) ("get position=" + position));
                    Logger2.getDevLogger().logInfo((Object) ("get itemName=" + itemName));
                    if (onlineStates.containsKey(position)) {
                        boolean online = onlineStates.get(position);
                        ((DeviceViewHolder) holder).deviceView.setRightTextColor(online ? context.getResources().getColor(R.color.temprature_green) : context.getResources().getColor(R.color.danale_898989));
                        ((DeviceViewHolder) holder).deviceView.setRightText(online ? context.getResources().getString(R.string.host_online) : context.getResources().getString(R.string.offline));
                    }
                    ((DeviceViewHolder) holder).deviceView.setLeftText(itemName);
                }
                deviceViewHolder.deviceView.setBackgroundResource(R.drawable.common_item_selector);
                // The divider is hidden on the last row and on a row followed by a text row. For
                // example, [header, text, A, B, text, C] shows it under A and hides it under B and
                // C.
                if (position == devices.size() - 1) {
                    deviceViewHolder.deviceView.setBottomLine(false);
                } else {
                    deviceViewHolder.deviceView.setBottomLine(!isPlaceholder(devices.get(position + 1)));
                }
                // A new listener is set on each bind, so a recycled holder reports the position
                // and device of the row it currently shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != itemClickListener) {
                            itemClickListener.onDeviceClick(position, device);
                        }
                    }
                });
                // Every bind of a device row submits a task, so scrolling starts one background
                // query per bound row.
                if (!statusQueryPaused) {
                    queryDeviceStatus(position, device);
                }
            }
        }
    }

    private boolean isPlaceholder(Device device) {
        return device == null || device.getDeviceType() == -1;
    }

    @Override
    public int getItemCount() {
        // devices is created with the field and is only cleared, never replaced, so an empty list
        // gives 0.
        return CollectionUtils.isEmpty((Collection) devices) ? 0 : devices.size();
    }

    /**
     * On a worker thread, this lists the room ids of the current family, gathers the devices of
     * those rooms, and counts them. It stores the text in the shared deviceCountText field and
     * posts it as what 1.
     */
    private void queryDeviceCount(final int position) {
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {

                String familyId = FamilyManager.getCurrentFamilyId();
                List<String> roomIds = RoomDao.getInstance().listRoomIdsByFamily(familyId);
                List<Device> devices = RoomFloorUtils.getDevicesByRooms(familyId, roomIds, null, null, null, false, false, false, false);

                deviceCountText = devices != null ? "" + countNonHubDevices(devices) : "";
                // Drops any count message not yet delivered, so the header shows the newest count
                // rather than an older one arriving later.
                handler.removeMessages(1);
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = position;
                msg.obj = deviceCountText;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Counts devices of type 114 or 128 and subtracts that from the total. For example, 10 devices
     * with two of type 114 and one of type 128 give 7. A null or empty list gives 0.
     */
    private int countNonHubDevices(List<Device> devices) {
        int count = 0;
        if (CollectionUtils.isNotEmpty(devices)) {
            for (Device device : devices) {
                if (device.getDeviceType() == 114 || device.getDeviceType() == 128) {
                    count++;
                }
            }
            count = devices.size() - count;
        }
        return count;
    }

    private void queryDeviceStatus(final int position, final Device device) {
        // This computes the state and name for the position on a worker thread, then posts what 2,
        // whose handler caches them. Each position sends its own message, so earlier ones are not removed.
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                boolean online = false;
                String itemName = DeviceIconUtil.getItemName(device);

                if (device.getDeviceType() == 114) {
                    DeviceStatus deviceStatus = DeviceStatusDao.getInstance().queryStatus(device);
                    if (deviceStatus != null) {
                        online = deviceStatus.isOnline();
                    } else {
                        online = OnlineStatusStore.isOnline(context, device.getUid());
                    }
                } else {
                    online = OnlineStatusStore.isOnline(context, device.getUid());
                }
                Logger2.getDevLogger().logInfo((Object) ("set position=" + position));
                Logger2.getDevLogger().logInfo((Object) ("set itemName=" + itemName));

                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = position;
                msg.arg2 = online ? 1 : 0;
                msg.obj = itemName;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Pending messages are removed first, so queued results are not applied to cleared state.
     * Afterwards the adapter reports 0 items until setDevices is called.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (devices != null) {
            devices.clear();
        }
        if (onlineStates != null) {
            onlineStates.clear();
        }
        if (itemNames != null) {
            itemNames.clear();
        }
        if (viewHolders != null) {
            viewHolders.clear();
        }
    }

    /**
     * 设备列表item的viewHolder
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {

        /**
         * deviceView is null in the header holder, and deviceNumberText is null in every other
         * holder.
         */
        CustomItemView deviceView;
        private TextView deviceNumberText;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            // An identity comparison with headerView decides which child view to look up.
            if (itemView == headerView) {
                deviceNumberText = (TextView) itemView.findViewById(R.id.deviceNumber);
            } else {
                deviceView = (CustomItemView) itemView.findViewById(R.id.deviceCustomView);
            }
        }

    }

    /**
     * 没有设备image部分的viewHolder
     */
    class TextViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public TextViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_text);
            // Replaces the layout params with LinearLayout params of full width and a fixed
            // height, and sets left and top padding from dimension resources. This uses the outer
            // adapter's context.
            titleText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.button_height)));
            titleText.setPadding(context.getResources().getDimensionPixelSize(R.dimen.padding_x4), context.getResources().getDimensionPixelSize(R.dimen.padding_x1), 0, 0);
        }
    }

    /**
     * Called with the position and device captured when the row was last bound.
     */
    interface OnDeviceClickListener {
        void onDeviceClick(int position, Device device);
    }

}
