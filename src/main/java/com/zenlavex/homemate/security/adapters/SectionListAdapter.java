/*
 * Drives a RecyclerView for a security screen whose list mixes a mode header at position 0 (a
 * SecurityStateItem), one row per Device, and either a "no device" row or a trailing filler row
 * that pads the list out to the RecyclerView's height. getItemViewType picks a layout resource ID
 * from the position and the item's class, and that ID doubles as the view type: createHolder
 * inflates it, SectionHolder stores it, and bindByLayout routes each bind to bindHeader,
 * bindDevice, bindNoDevice or bindFill. Device rows build their status text from DeviceStatusDao
 * and MessageLastDao lookups, and alarm-capable sensors go through bindWarning with an optional
 * countdown. Every click lands in onClick and is forwarded to the ModeListener, ItemClickListener
 * or ActionListener. updateData replaces the items and the edit list, rebuilds the room-name map
 * and marks the filler for re-measurement before notifying.
 */
package com.zenlavex.homemate.security.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.device.smartlock.ble.status.LockAlarmType;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyChecker;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyProblem;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.security.SecurityUtils;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.view.custom.CountdownTextView;
import com.zenlavex.homemate.view.custom.NewCountDownTextView;
import com.zenlavex.homemate.view.custom.SecurityTabView;
import com.smarthome.gynoid.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter is itself the click listener for header tabs, rows and buttons, and it is also the
 * countdown listener for device rows, so all callbacks converge here.
 */
public class SectionListAdapter extends RecyclerView.Adapter implements View.OnClickListener, NewCountDownTextView.OnCountdownFinishedListener {
    /**
     * This is the assumed height of every device row; bindFill multiplies its pixel value by the
     * row count to estimate how much of the list the rows occupy.
     */
    public static final int ITEM_HEIGHT_DP = 72;
    /**
     * This height is kept free below the filler; bindFill subtracts its pixel value from the
     * RecyclerView height before sizing the filler row.
     */
    public static final int BOTTOM_HEIGHT_DP = 50;
    /**
     * 日志标签。
     */
    private static final String TAG = "SectionListAdapter";
    /**
     * When the view type is title, use this tag to get a {@link SectionHolder}
     */
    private static final String SECTION_TAG = "section";
    /**
     * When the view type is item, use this tag to get a {@link SectionHolder}
     */
    private static final String ITEM_TAG = "item";
    /**
     * Layout resource IDs are used directly as view types: getItemViewType returns them,
     * createHolder inflates them and SectionHolder branches on them.
     */
    private static final int HEADER_LAYOUT = R.layout.heard_view_security;
    private static final int ITEM_LAYOUT = R.layout.sensor_item_security;
    // 无设备时，显示添加设备列表
    private static final int NO_DEVICE_LAYOUT = R.layout.layout_no_security_device;
    // 填充界面布局
    private static final int FILL_LAYOUT = R.layout.layout_fill;
    /**
     * When the view type is header, use this tag to get a {@link SectionHolder}
     */
    private static final String HEADER_TAG = "heard";
    /**
     * 告警消失时的数值
     */
    private static final long ONE_SECOND_MILLIS = 1000L;
    /**
     * Three of these make up the alarm window that bindWarning measures from the last status
     * update.
     */
    private static final long ONE_MINUTE_MILLIS = 60 * 1000L;// 1分钟毫秒数
    /**
     * 填充布局的标签值
     */
    private static final String TAG_PENDING = "0";
    /**
     * After the filler has been sized, this value is written to its tag so later binds skip
     * re-measuring until needsLayout is set again.
     */
    private static final String TAG_DONE = "1";
    /**
     * The field is static, so every SectionHolder, including holders of other adapter instances,
     * reads the value from the most recently constructed adapter; only the section-row branch of
     * the holder uses it.
     */
    private static int backgroundColor;
    /**
     * 是否警报中
     */
    private boolean warningActive;
    private int redColor;// 红色
    private int whiteColor;// 白色
    private int tipColor; // 文字颜色
    /**
     * These are the pixel values of ITEM_HEIGHT_DP and BOTTOM_HEIGHT_DP, computed once in the
     * constructor for bindFill.
     */
    private int itemHeightPx;
    private int bottomHeightPx;
    /**
     * The normal header background is parsed once from the app's security background setting; the
     * alarm modes use redColor instead.
     */
    private int bgColor;
    /**
     * styleSwipeEdit uses iconSize as the minimum width of the swipe menu's edit label and adds
     * paddingX on each side of the measured text.
     */
    private int iconSize;
    private int paddingX;
    /**
     * The list used to adapt.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * 编辑的设备列表
     */
    private List<LocalSecuritySort> sortList = new ArrayList<>();
    /**
     * 每个item所在的房间名
     */
    private Map<String, String> roomNames = new HashMap<>();
    /**
     * 是否需要重新布局
     */
    private boolean needsLayout = true;
    private Context context;
    /**
     * This listener is told when a device row's countdown ends, whereas downFinishListener is
     * handed to the header's out-mode tab.
     */
    private CountdownTextView.OnCountdownFinishedListener countdownListener;
    private SecurityTabView.ICountDownFinshListener downFinishListener;
    private DeviceStatusDao deviceStatusManager;
    private MessageLastDao messageLastManager;
    private ModeListener modeListener;
    private ItemClickListener itemClickListener;
    private ActionListener actionListener;
    /**
     * bindFill reads only the current height of this view, so the filler is sized correctly only
     * after the RecyclerView has been laid out.
     */
    RecyclerView recyclerView;

    public SectionListAdapter(Context context, RecyclerView recyclerView, ArrayList<Object> itemList, SecurityTabView.ICountDownFinshListener downFinishListener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.downFinishListener = downFinishListener;
        Resources resources = context.getResources();
        redColor = resources.getColor(R.color.arm_red);
        whiteColor = resources.getColor(R.color.white_alpha_99);
        tipColor = resources.getColor(R.color.room_manager_drag_tip);
        itemHeightPx = DisplayUtil.dp2px(context, ITEM_HEIGHT_DP);
        bottomHeightPx = DisplayUtil.dp2px(context, BOTTOM_HEIGHT_DP);
        deviceStatusManager = DeviceStatusDao.getInstance();
        messageLastManager = new MessageLastDao();

        // With a null or empty list, items stays empty and no room map is built, so getItemCount
        // returns 0 until updateData supplies items.
        if (!CollectionUtils.isEmpty(itemList)) {
            items.clear();
            items.addAll(itemList);
            initRoomNames();
        }
        backgroundColor = context.getResources().getColor(R.color.common_background);
        bgColor = Color.parseColor(AppSettingUtil.getSecurityBgColor());
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.account_icon_wh);
        paddingX = context.getResources().getDimensionPixelOffset(R.dimen.padding_x4);
    }

    /**
     * 根据获取到的设备，初始化设备所在的房间
     */
    private void initRoomNames() {
        // roomNames entries are only ever added, never removed, so keys from earlier updateData
        // calls remain and a rebuilt key overwrites its old name.
        if (items == null) {
            return;
        }
        int size = items.size();
        // A single item is taken to be the header alone; the EmptyStateAdapter marker brings the
        // count to exactly two, which is what getItemViewType needs to show the no-device row at
        // position 1.
        if (size == 1) {// 无设备时，则添加第二项为"无设备"item
            EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter();
            items.add(emptyStateAdapter);
            return;
        }
        for (int j = 0; j < size; j++) {
            Object item = items.get(j);
            if (item instanceof Device) {
                Device device = (Device) item;
                String uid = device.getUid();
                String deviceId = device.getDeviceId();
                // The key joins uid and deviceId with an underscore, so uid "a1" and deviceId "d9"
                // give "a1_d9"; bindDevice rebuilds the same key to look the name up.
                String key = uid + "_" + deviceId;
                String roomName = RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId());
                roomNames.put(key, roomName);
            }
        }
    }

    /**
     * 是否处于报警状态
     *
     * @return
     */
    public boolean hasWarning() {
        // The value comes from the last bindHeader call, so it stays false until the header has
        // been bound at least once.
        return warningActive;
    }

    /**
     * 获取指定位置的item所对应的设备的deviceId
     *
     * @param postion item所在位置。
     * @return 如果是设备则返回deviceId，否则返回空字符串。
     */
    public String getDeviceIdAt(int postion) {
        // Position 0 is the header, so it and any non-Device item yield an empty string; a
        // position past the end throws from items.get.
        if (postion > 0) {
            Object item = items.get(postion);
            if (item instanceof Device) {
                return ((Device) item).getDeviceId();
            }
        }
        return "";
    }

    /**
     * 判断所在位置是否为安防设备
     * @param position
     * @return
     */
    public boolean isSecurityDevice(int position) {
        if (items != null) {
            Object item = items.get(position);
            if (item instanceof Device) {
                // This returns true only when the device at this position appears in the edit list
                // most recently passed to updateData.
                return SecurityUtils.containsDevice(sortList, (Device) item);
            }
        }
        return false;
    }

    public void setModeListener(ModeListener modeListener) {
        this.modeListener = modeListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void updateData(List<LocalSecuritySort> sortList, ArrayList<Object> itemList) {
        // The edit list is copied even when itemList is null; in that case nothing is notified, so
        // rows keep their old highlight until something else triggers a rebind.
        this.sortList.clear();
        this.sortList.addAll(sortList);
        if (itemList != null) {
            items.clear();
            items.addAll(itemList);
            initRoomNames();
            needsLayout = true;
            notifyDataSetChanged();
        }
    }

    public void refreshHeader() {
        // The payload is passed along, but bindPayloadHolder ignores payloads, so the header is
        // fully rebound.
        notifyItemChanged(0, HEADER_LAYOUT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Creates a {@link SectionHolder}
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View. Is used to inflate corresponding layout.
     * @return A new SectionHolder that holds a View of the given view type.
     */
    public SectionHolder createHolder(ViewGroup parent, int viewType) {
        return new SectionHolder(LayoutInflater.from(context).inflate(viewType, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SectionHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindPayloadHolder((SectionHolder) holder, position, payloads);
    }

    /**
     * Payloads are discarded, which turns every partial update into a full bind of the holder.
     */
    public void bindPayloadHolder(SectionHolder holder, int position, List<Object> payloads) {
        bindHolder(holder, position);
    }

    /**
     * Dispatch follows the layout the holder was inflated with, not the current item, so each
     * holder is bound by the method that matches the views its constructor looked up.
     */
    private void bindByLayout(int layoutType, SectionHolder holder, int position) {
        if (layoutType == HEADER_LAYOUT) {
            bindHeader(holder, position);
        } else if (layoutType == ITEM_LAYOUT) {
            bindDevice(holder, position);
        } else if (layoutType == NO_DEVICE_LAYOUT) {
            bindNoDevice(holder);
        } else if (layoutType == FILL_LAYOUT) {
            bindFill(holder);
        }
    }

    /**
     * Binds view to data.
     *
     * @param holder   The SectionHolder whose itemView will be bound.
     * @param position The position to which itemView will be bound.
     */
    public void bindHolder(SectionHolder holder, int position) {
        bindByLayout(holder.layoutType, holder, position);
    }

    /**
     * 绑定安防模式头部视图
     *
     * @param holder
     * @param position
     */
    private void bindHeader(SectionHolder holder, int position) {
        // The cast relies on getItemViewType having chosen the header layout only when a
        // SecurityStateItem sits at position 0.
        SecurityStateItem headerItem = (SecurityStateItem) items.get(position);
        int securityMode = headerItem.getState();

        // All three tabs receive the full mode, but only the out tab gets the header's update time
        // and the countdown-finished listener.
        holder.homeTab.setStatus(securityMode, 0);
        holder.outTab.setStatus(securityMode, headerItem.getUpdateTime());
        holder.disarmTab.setStatus(securityMode, 0);
        holder.outTab.setDownFinshListener(downFinishListener);

        holder.homeLayout.setOnClickListener(this);
        holder.outLayout.setOnClickListener(this);
        holder.disarmLayout.setOnClickListener(this);
        // Modes 1 and 3 highlight the home label; modes 2, 4 and 5 highlight the out label; any
        // other mode highlights disarm. Only 3 and 4 set warningActive and paint the background
        // red, so mode 4, for example, gives a red background with the out label in pure white and
        // the others in whiteColor.
        switch (securityMode) {
            case 1:// 在家模式
                warningActive = false;
                holder.homeText.setTextColor(Color.WHITE);
                holder.outText.setTextColor(whiteColor);
                holder.disarmText.setTextColor(whiteColor);
                holder.securityLayout.setBackgroundColor(bgColor);
                break;
            case 2:// 离家模式
                warningActive = false;
                holder.homeText.setTextColor(whiteColor);
                holder.outText.setTextColor(Color.WHITE);
                holder.disarmText.setTextColor(whiteColor);
                holder.securityLayout.setBackgroundColor(bgColor);
                break;
            case 3:// 在家模式报警中
                warningActive = true;
                holder.homeText.setTextColor(Color.WHITE);
                holder.outText.setTextColor(whiteColor);
                holder.disarmText.setTextColor(whiteColor);
                holder.securityLayout.setBackgroundColor(redColor);
                break;
            case 4:// 离家模式报警中
                warningActive = true;
                holder.homeText.setTextColor(whiteColor);
                holder.outText.setTextColor(Color.WHITE);
                holder.disarmText.setTextColor(whiteColor);
                holder.securityLayout.setBackgroundColor(redColor);
                break;
            case 5:
                warningActive = false;
                holder.homeText.setTextColor(whiteColor);
                holder.outText.setTextColor(Color.WHITE);
                holder.disarmText.setTextColor(whiteColor);
                holder.securityLayout.setBackgroundColor(bgColor);
                break;
            default:// 撤防
                warningActive = false;
                holder.homeText.setTextColor(whiteColor);
                holder.outText.setTextColor(whiteColor);
                holder.disarmText.setTextColor(Color.WHITE);
                holder.securityLayout.setBackgroundColor(bgColor);
                break;
        }
        // Header rows never show the swipe edit menu.
        hideSwipeEdit(holder);
    }

    /**
     * 设置滑动菜单
     *
     * @param holder
     * @param isSort 是否编辑
     */
    private void styleSwipeEdit(SectionHolder holder, boolean isSort) {
        // The swipe library keeps its SwipeMenuLayout on the item view under this tag ID; rows
        // without one are left untouched.
        Object tag = holder.itemView.getTag(R.id.recycler_swipe_menu_layout_id);
        if (tag != null && tag instanceof SwipeMenuLayout) {
            SwipeMenuLayout rLayout = (SwipeMenuLayout) tag;
            LinearLayout editLayout = (LinearLayout) rLayout.findViewById(R.id.recycler_swipe_menu_edit);
            editLayout.setBackgroundColor(isSort ?
                    context.getResources().getColor(R.color.gray_AAAAAA) :
                    context.getResources().getColor(R.color.yellow_line_color));
            TextView tvEdit = (TextView) editLayout.getChildAt(0);
            String strEdit = isSort ? context.getResources().getString(R.string.cancle_sort_first_text) :
                    context.getResources().getString(R.string.sort_first_text);
            // The label width is the measured text plus paddingX on both sides, never below
            // iconSize; for example, a 100 px text with 24 px padding gives 148 px, raised to
            // iconSize if that is larger.
            int textWidth = (int) tvEdit.getPaint().measureText(strEdit) + paddingX * 2;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvEdit.getLayoutParams();
            lp.width = textWidth <= iconSize ? iconSize : textWidth;
            // A value of -1 is MATCH_PARENT, so the label fills the menu's height.
            lp.height = -1;
            tvEdit.setLayoutParams(lp);
            tvEdit.setText(strEdit);
        }
    }

    /**
     * 隐藏滑动菜单
     *
     * @param holder
     */
    private void hideSwipeEdit(SectionHolder holder) {
        Object tag = holder.itemView.getTag(R.id.recycler_swipe_menu_layout_id);
        if (tag != null && tag instanceof SwipeMenuLayout) {
            SwipeMenuLayout rLayout = (SwipeMenuLayout) tag;
            View editLayout = rLayout.findViewById(R.id.recycler_swipe_menu_edit);
            if (editLayout != null) {
                editLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定安防设备
     *
     * @param holder
     * @param postion 位置
     */
    private void bindDevice(SectionHolder holder, int postion) {
        // Any exception is logged and binding stops, leaving the views partly updated. This
        // includes a non-Device item reaching this layout, which getItemViewType uses as its
        // default, because that fails at the cast below.
        try {
            Device device = (Device) items.get(postion);

            int deviceType = device.getDeviceType();
            String deviceName = device.getDeviceName();
            String uid = device.getUid();
            String deviceId = device.getDeviceId();
            String key = uid + "_" + deviceId;
            String statusText;
            // The default room name is used when initRoomNames recorded nothing for this uid and
            // deviceId key.
            String roomName = context.getString(R.string.floor_default_room);
            if (roomNames.containsKey(key)) {
                roomName = roomNames.get(key);
            }

            int icon = DeviceIconUtil.getDeviceIcon(device, true);
            holder.deviceIcon.setImageResource(icon);
            int subDeviceType = device.getSubDeviceType();
            // 是否为可告警设备（根据设备类型和子设备类型判断）
            boolean specialTypePair = DeviceTypeHelper.getInstance().isSpecialTypePair(deviceType, subDeviceType);
            // For alarm-capable type pairs, bindWarning sets the status text, its colour and the
            // choice between plain text and the countdown view.
            if (specialTypePair) {
                holder.unlockLayout.setVisibility(View.GONE);
                Logger2.getDebugLogger().logInfo("canWarning() device" + device);
                bindWarning(holder, device);
            } else {
                holder.unlockLayout.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.countDownText.setVisibility(View.GONE);
                // Type 21 devices that are not special-any show an unlock button instead of status
                // text; the device is stored on the button so the ActionListener can read it back
                // from the clicked view.
                if (deviceType == 21 && !DeviceTypeHelper.isSpecialAnyDevice(device)) {
                    holder.unlockLayout.setVisibility(View.VISIBLE);
                    holder.unlockButton.setTag(R.id.tag_device, device);
                    String fontColor = AppSettingUtil.getFontColor();
                    // When a theme font colour is configured, the button uses the theme's
                    // pressed-state drawable; otherwise it gets the default green text and the
                    // lock selector.
                    if (!TextUtils.isEmpty(fontColor)) {
                        holder.unlockButton.setTextColor(Color.parseColor(fontColor));
                        holder.unlockButton.setBackgroundDrawable(
                                ThemeDrawableFactory.getInstance().createPressButtonDrawable(context));
                    } else {
                        holder.unlockButton.setTextColor(context.getResources().getColor(R.color.green));
                        holder.unlockButton.setBackgroundResource(R.drawable.lock_open_selector);
                    }
                    holder.unlockButton.setOnClickListener(this);
                    holder.statusText.setVisibility(View.GONE);
                } else {
                    // tipColor is set first because getLockProblemText may replace it with the
                    // problem's own colour.
                    holder.statusText.setTextColor(tipColor);
                    // 门锁显示安全问题提示
                    if (DeviceTypeHelper.isType107Device(device) || DeviceTypeHelper.isSpecialGroupDevice(device)) {
                        DeviceStatus deviceStatus = deviceStatusManager.getStatusById(device.getDeviceId());
                        statusText = getLockProblemText(holder.statusText, device, deviceStatus);
                    } else {
                        statusText = getDeviceStatusText(device);
                    }
                    holder.statusText.setText(statusText);
                    holder.statusText.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            holder.deviceName.setText(deviceName);
            holder.deviceRoom.setText(roomName);
            // The Device is stored as the row's tag so the ItemClickListener can recover it from
            // the clicked view.
            holder.itemLayout.setTag(device);
            holder.itemLayout.setOnClickListener(this);

            // The divider is hidden on the row directly above the filler, which is the last device
            // row.
            if (isFillPosition(postion + 1)) {
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }

            // Devices in the edit list get the navigation background and the cancel-sort label in
            // the swipe menu; the others get the selector background and the sort label.
            boolean isSort = SecurityUtils.containsDevice(sortList, device);
            if (isSort) {
                holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.nav_background_color));
            } else {
                holder.itemLayout.setBackgroundResource(R.drawable.security_list_item_selector);
            }
            styleSwipeEdit(holder, isSort);
        } catch (Exception e) {
            Log.e(TAG, "bindDevice() failed at position " + postion, e);
            return;
        }
    }

    /**
     * 绑定块视图(根据屏幕、列表大小，将剩下的空间全部填充)
     *
     * @param holder
     */
    private void bindFill(SectionHolder holder) {
        Object tag = holder.fillLayout.getTag();
        // The filler is measured on the first bind of a newly created filler (tag still pending)
        // or after updateData has set needsLayout; otherwise the previous height is kept.
        if (needsLayout || (tag != null && tag.equals(TAG_PENDING))) {
            int listHeight = 0;
            // The loop counts positions 1 through count-2, which excludes the header at 0 and the
            // filler at the end, and treats each as one ITEM_HEIGHT_DP row; any header item inside
            // that range is skipped.
            for (int i = 1; i < getItemCount() - 1; i++) {
                if (isHeaderPosition(i)) {
                    continue;
                }
                listHeight += itemHeightPx;
            }

            // For example, a 1800 px list with a 150 px bottom area and three 216 px rows leaves
            // 1800 - 150 - 648 = 1002 px. A zero or negative result becomes 0, so a long list gets
            // no filler.
            int fillHeight = recyclerView.getHeight() - bottomHeightPx - listHeight;
            ViewGroup.LayoutParams lp = holder.fillLayout.getLayoutParams();
            lp.height = (fillHeight <= 0 ? 0 : fillHeight);
            holder.fillLayout.setLayoutParams(lp);
            holder.fillLayout.setTag(TAG_DONE);
            needsLayout = false;
            hideSwipeEdit(holder);
        }
    }

    /**
     * 无设备时显示
     *
     * @param holder
     */
    private void bindNoDevice(SectionHolder holder) {
        // Members of the current family see the add button and the general tip; everyone else sees
        // no button and the user-specific tip.
        holder.addButton.setVisibility(FamilyManager.isCurrentUserInFamily() ? View.VISIBLE : View.GONE);
        holder.emptyTip.setText(FamilyManager.isCurrentUserInFamily() ? R.string.no_device_for_security_tip :
                R.string.no_device_for_user_security_tip);
        holder.addButton.setOnClickListener(this);
        String topicColor = AppSettingUtil.getTopicColor();
        // Theme drawables are applied only when a topic colour is configured; otherwise the
        // layout's own button styling stays in place.
        if (!TextUtils.isEmpty(topicColor)) {
            holder.addButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createButtonDrawable(context));
            holder.addButton.setTextColor(ThemeDrawableFactory.getInstance().getTextColorStateList(context));
        }
        hideSwipeEdit(holder);
    }

    /**
     * 获取是否告警设备状态
     *
     * @param device
     */
    private boolean bindWarning(SectionHolder viewHolder, Device device) {
        String status = "";
        boolean isWarning = false;
        int deviceType = device.getDeviceType();
        long temp = 0;
        // With no stored DeviceStatus the status stays empty, and an offline device shows the
        // offline text; in neither case is the device treated as alarming.
        DeviceStatus deviceStatus = deviceStatusManager.getStatusById(device.getDeviceId());
        if (deviceStatus != null) {
            if (deviceStatus.getOnline() == 1) {
                // temp is the time left in a three-minute window starting at the last status
                // update, capped at 180000 ms for update times in the future; an update 60 s ago,
                // for example, gives 120000 ms. It only affects type 56.
                temp = deviceStatus.getUpdateTime() + 3 * ONE_MINUTE_MILLIS - System.currentTimeMillis();
                if (temp > 180000) {
                    temp = 180000;
                }
                isWarning = isAlarming(deviceStatus, deviceType, temp);
                if (isWarning) {
                    // Type 54, either directly or as a subtype under 93, reads as leakage; subtype
                    // 95 under 93 reads as a break-in; everything else gets the generic alarm
                    // text.
                    if (deviceType == 54 || (deviceType == 93 && device.getSubDeviceType() == 54)) {
                        status = context.getString(R.string.sensor_leakage);
                    } else {
                        if (deviceType == 93) {
                            if (device.getSubDeviceType() == 95) {
                                status = context.getString(R.string.someone_broke_in);
                            } else {
                                status = context.getString(R.string.sensor_alarming);
                            }
                        } else {
                            status = context.getString(R.string.sensor_alarming);
                        }
                    }

                } else {
                    status = context.getString(R.string.sensor_normal);
                }
            } else {
                status = context.getString(R.string.offline);
            }
        } else {
            Logger2.getDebugLogger().logInfo("setWarning() device is null");
        }

        // An alarming type 56 device shows a red countdown in place of the status text; the
        // countdown view fills the %s with the time left from temp, and this adapter registers to
        // hear when it ends.
        if (isWarning && deviceType == 56) {
            viewHolder.countDownText.setVisibility(View.VISIBLE);
            viewHolder.statusText.setVisibility(View.GONE);
            viewHolder.countDownText.registerCountdownFinishedListener(this);
            int backgroundColor = redColor;
            viewHolder.countDownText.setTextColor(backgroundColor);

            String countdownText = status + " %s";
            viewHolder.countDownText.startCountdown(countdownText, temp);
        } else {
            // In every other case the countdown is hidden, and the status text is red while
            // alarming and tipColor otherwise.
            viewHolder.countDownText.setVisibility(View.GONE);
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.statusText.setTextColor(isWarning ? redColor : tipColor);
            viewHolder.statusText.setText(status);
        }
        return isWarning;
    }

    /**
     * 是否异常情况
     */
    private boolean isAlarming(DeviceStatus deviceStatus, int deviceType, long temp) {
        Logger2.getDebugLogger().logInfo("deviceStatus = " + deviceStatus + "deviceType=" + deviceType);
        // Both branches require value1 == 1. Devices other than type 56 also need online == 1,
        // while type 56 instead needs more than one second left in temp, so temp of 800 ms with
        // value1 of 1 is not alarming.
        return deviceStatus != null &&
                // 类型56以外的设备，只要在线有报警值，均需要显示报警
                ((deviceStatus.getOnline() == 1 && deviceStatus.getValue1() == 1 && deviceType != 56)
                        // 类型56的设备只有倒计时（3分钟）内才显示报警
                        || (deviceStatus.getValue1() == 1 && deviceType == 56 && temp > ONE_SECOND_MILLIS));
    }

    /**
     * 获取设备状态文本
     *
     * @param device
     * @return
     */
    private String getDeviceStatusText(Device device) {
        String statusText = "";
        if (device != null) {
            String familyId = FamilyCache.getCurrentFamilyId();
            // Without a current family ID no lookup is made and the row shows no status.
            if (StringUtil.isEmpty(familyId)) {
                return "";
            }
            int deviceType = device.getDeviceType();
            // Types 21 and 130 use the room-style last-message text, type 14 uses its last alarm
            // message, and all other types go through the stored online state.
            if (deviceType == 21 || deviceType == 130) {
                statusText = getRoomStatusText(familyId, device);
            } else if (deviceType == 14) {
                MessageLast messageLast = messageLastManager.findLast(familyId, device.getDeviceId());
                if (messageLast != null) {// 最后一条消息不为null
                    String time = TimeUtil.formatTime(messageLast.getTime());
                    StringBuilder ipcStatusTextBuilder = new StringBuilder();
                    // A value1 of 1 or 2 selects the picture-change or abnormal-voice text,
                    // prefixed by the message time; any other value leaves the text empty.
                    if (messageLast.getValue1() == 1) {// 画面变动报警
                        ipcStatusTextBuilder.append(time).append(" ").append(context.getString(R.string.picture_change));
                    } else if (messageLast.getValue1() == 2) {// 异常声音报警
                        ipcStatusTextBuilder.append(time).append(" ").append(context.getString(R.string.abnormal_voice));
                    }
                    statusText = ipcStatusTextBuilder.toString();
                }
            } else {
                DeviceStatus deviceStatus = deviceStatusManager.getStatusById(device.getDeviceId());
                statusText = getStatusText(familyId, deviceStatus, device);
            }
        }
        return statusText;
    }

    /**
     * 获取门锁安全问题
     *
     * @param statusText
     * @param device
     * @return
     */
    private String getLockProblemText(TextView statusText, Device device, DeviceStatus deviceStatus) {
        String statusTip = "";
        // Only devices with a wifi uid, the 2a9 model or type 130 are checked; any other device
        // gets an empty tip.
        if (DeviceTypeHelper.getInstance().isWifiDeviceUid(device.getUid()) ||
                (device != null && DeviceTypeHelper.getInstance().isModel2a9(device.getModel())) || DeviceTypeHelper.isType130Device(device)) {
            LockSafetyProblem lockSafetyProblem = LockSafetyChecker.getSafetyProblem(context, device, deviceStatus);
            if (lockSafetyProblem != null) {
                statusTip = lockSafetyProblem.getHomeTip();
                int colorId = lockSafetyProblem.getSecurityTiptextColorResId();
                // The problem supplies its own text colour, which replaces the tipColor set in
                // bindDevice.
                statusText.setTextColor(context.getResources().getColor(colorId));
                // 告警类问题在提示前加上时间
                if (LockAlarmType.isAlarm(lockSafetyProblem.getProblemType())) {
                    long castTime = lockSafetyProblem.getProblemCastTime();
                    // The cast time is divided by 1000 and narrowed to an int before formatting;
                    // if the formatted time is empty, the tip is shown without a prefix.
                    String dateTime = TimeUtil.formatTime((int) (castTime / 1000));
                    if (!TextUtils.isEmpty(dateTime)) {
                        statusTip = dateTime + " " + statusTip;
                    } else {
                        Logger2.getCommLogger().logWarn("time is empty." + lockSafetyProblem);
                    }
                } else {
                    Logger2.getCommLogger().logWarn("lockSafetyProblem is not alarm." + lockSafetyProblem);
                }
            }
        }
        return statusTip;
    }

    private String getRoomStatusText(String familyId, Device device) {
        String statusText;
        // Special-any devices show their last message as "time text", but type 130 and special H
        // devices show the offline text instead when they are offline. Any other device that
        // reaches here shows the unlock-door text.
        if (DeviceTypeHelper.isSpecialAnyDevice(device)) {
            if (DeviceTypeHelper.isType130Device(device) || DeviceTypeHelper.isSpecialDeviceH(device)) {
                if (!DeviceStatusDao.getInstance().isDeviceOnline(device.getDeviceId())) {
                    statusText = context.getResources().getString(R.string.offline);
                } else {
                    MessageLast messageLast = messageLastManager.findLast(familyId, device.getDeviceId());
                    statusText = formatLastMessage(messageLast);
                }
            } else {
                MessageLast messageLast = messageLastManager.findLast(familyId, device.getDeviceId());
                statusText = formatLastMessage(messageLast);
            }

        } else {
            statusText = context.getString(R.string.action_unlock_door);
        }
        return statusText;
    }

    /**
     * 获取设备状态
     *
     * @param familyId
     * @param deviceStatus
     * @param device
     * @return 设备状态文本
     */
    private String getStatusText(String familyId, DeviceStatus deviceStatus, Device device) {
        String statusText = "";
        // A missing status is logged and produces an empty status line.
        if (deviceStatus == null) {
            Logger2.getCommLogger().logError("Could not found deviceStatus by " + device);
            return statusText;
        }
        // Online values other than 1 and 0 leave the text empty.
        if (deviceStatus.getOnline() == 1) {
            statusText = getSensorText(familyId, device);// 在线，需要查询值
        } else if (deviceStatus.getOnline() == 0) {
            statusText = context.getString(R.string.offline);// 离线，显示离线
        }
        return statusText;
    }

    /**
     * 获取传感器状态
     *
     * @param familyId
     * @param device
     * @return 设备状态文本
     */
    private String getSensorText(String familyId, Device device) {
        String statusText = "";
        String deviceId = device.getDeviceId();
        int deviceType = device.getDeviceType();
        MessageLast messageLast = messageLastManager.findLast(familyId, deviceId);// 查询最后一条消息
        if (messageLast != null) {
            String time = TimeUtil.formatTime(messageLast.getTime());
            // Infrared sensors, type 26 directly or under 93, show the time with the alarm text
            // only when value1 is 1; otherwise they show nothing.
            if (deviceType == 26 || (deviceType == 93 && device.getSubDeviceType() == 26)) {
                if (messageLast.getValue1() == 1) {
                    StringBuilder infraredDeviceStatusTextBuilder = new StringBuilder();
                    infraredDeviceStatusTextBuilder.append(time).append(" ").append(context.getString(R.string.infrared_sensor_alarm));
                    statusText = infraredDeviceStatusTextBuilder.toString();
                } else {
                    statusText = "";
                }
            } else {
                // Dual-relay types and subtypes 46 to 49 under 93 show the message time followed
                // by magnetic_on for a value1 of 1 and magnetic_off otherwise.
                if (DeviceUtils.isDualRelayType(deviceType) ||
                        (deviceType == 93 && DeviceTypeHelper.isType46To49(device.getSubDeviceType()))) {
                    StringBuilder magneticDeviceStatusTextBuilder = new StringBuilder();
                    if (messageLast.getValue1() == 1) {
                        magneticDeviceStatusTextBuilder.append(time).append(" ").append(context.getString(R.string.magnetic_on));
                    } else {
                        magneticDeviceStatusTextBuilder.append(time).append(" ").append(context.getString(R.string.magnetic_off));
                    }
                    statusText = magneticDeviceStatusTextBuilder.toString();
                } else {
                    // The remaining types show no time and map a value1 of 1 to magnetic_off and
                    // anything else to magnetic_on, the opposite mapping from the branch above.
                    if (messageLast.getValue1() == 1) {
                        statusText = context.getString(R.string.magnetic_off);
                    } else {
                        statusText = context.getString(R.string.magnetic_on);
                    }
                }
            }
        }
        return statusText;
    }

    /**
     * 最后一条消息的时间和内容
     */
    private String formatLastMessage(MessageLast messageLast) {
        // A null message yields an empty string; otherwise the result is the formatted time, a
        // space and the message text.
        StringBuilder messageTextBuilder = new StringBuilder();// MessageLast为null时，显示""
        if (messageLast != null) {
            String date = TimeUtil.formatTime(messageLast.getTime());
            String text = messageLast.getText();
            messageTextBuilder.append(date).append(" ").append(text);
        }
        return messageTextBuilder.toString();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The header needs position 0 to hold a SecurityStateItem; the no-device row needs exactly
        // two items with an EmptyStateAdapter at that position; the filler needs the last position
        // to hold an ArmStateAdapter. Anything else becomes a device row.
        if (position == 0 && isHeaderPosition(position)) {
            return R.layout.heard_view_security;
        } else if (getItemCount() == 2 && isNoDevicePosition(position)) {
            return R.layout.layout_no_security_device;
        } else if (position == getItemCount() - 1 && isFillPosition(position)) {
            return R.layout.layout_fill;
        }
        return R.layout.sensor_item_security;
    }

    /**
     * 是否为头部，即安防模式显示布局位置。
     *
     * @param position
     * @return 如果是headerItem返回true。否则返回false。
     */
    private boolean isHeaderPosition(int position) {
        Object item = items.get(position);
        return (item instanceof SecurityStateItem);
    }

    /**
     * 是否为"无安防设备"布局位置
     *
     * @param position
     * @return 如果该位置是"无安防设备"项，返回true，否则返回false。
     */
    private boolean isNoDevicePosition(int position) {
        Object item = items.get(position);
        return (item instanceof EmptyStateAdapter);
    }

    /**
     * 是否为填充界面位置
     *
     * @param position
     * @return 如果该位置是填充项，返回true，否则返回false。
     */
    private boolean isFillPosition(int position) {
        // Only an ArmStateAdapter instance at the last position makes getItemViewType pick the
        // filler layout.
        Object item = items.get(position);
        return (item instanceof ArmStateAdapter);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.home_layout:
            case R.id.out_layout:
            case R.id.disarm_layout:
                // The tags set in SectionHolder map home to mode 1, out to 2 and disarm to 0;
                // clicks are dropped when no ModeListener is set.
                Object tag = v.getTag();
                if (tag != null) {
                    if (modeListener != null) {
                        String actionTag = (String) tag;
                        if (actionTag.equals("home")) {
                            modeListener.onModeSelected(1);
                        } else if (actionTag.equals("out")) {
                            modeListener.onModeSelected(2);
                        } else if (actionTag.equals("disarm")) {
                            modeListener.onModeSelected(0);
                        }
                    }
                }
                break;
            // The clicked view carries its Device as a tag, set in bindDevice.
            case R.id.item_layout:
                if (itemClickListener != null) {
                    itemClickListener.onItemClick2(v);
                }
                break;
            // Both the unlock button and the add-device button share the ActionListener, which
            // tells them apart by the view passed in.
            case R.id.unlock_ib:
            case R.id.addDeviceBtn:
                if (actionListener != null) {
                    actionListener.onActionClick(v);
                }
                break;
        }
    }

    @Override
    public void onCountdownFinished() {
        Log.e(TAG, "onCountdownFinished()");
        if (countdownListener != null) {
            countdownListener.onCountdownFinished();
        }
        notifyDataSetChanged();
    }

    public void setCountdownListener(CountdownTextView.OnCountdownFinishedListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    public interface ModeListener {
        void onModeSelected(int mode);
    }

    public interface ItemClickListener {
        void onItemClick2(View view);
    }

    public interface ActionListener {
        void onActionClick(View view);
    }

    /**
     * The constructor looks up only the views for its layoutType, so fields belonging to other
     * layouts stay null and the holder must be bound by the matching method, which is what
     * bindByLayout does.
     */
    protected static class SectionHolder extends RecyclerView.ViewHolder {
        int layoutType;
        // Title
        LinearLayout sectionLayout;
        TextView sectionText;
        // ITEM
        RelativeLayout itemLayout;
        ImageView deviceIcon;
        TextView deviceName;
        TextView deviceRoom;
        TextView statusText;
        NewCountDownTextView countDownText;
        FrameLayout unlockLayout;
        TextView unlockButton;
        View bottomLine;
        // 无设备
        TextView emptyTip;
        Button addButton;
        // 填充空间
        RelativeLayout fillLayout;
        // HEARD
        private SecurityTabView homeTab;
        private SecurityTabView outTab;
        private SecurityTabView disarmTab;
        private LinearLayout securityLayout;
        private LinearLayout homeLayout;
        private LinearLayout outLayout;
        private LinearLayout disarmLayout;
        private TextView homeText;
        private TextView outText;
        private TextView disarmText;

        public SectionHolder(View itemView, int layoutType) {
            super(itemView);
            this.layoutType = layoutType;
            if (layoutType == HEADER_LAYOUT) {
                itemView.setTag(HEADER_TAG);
                homeTab = (SecurityTabView) itemView.findViewById(R.id.home_iv);
                outTab = (SecurityTabView) itemView.findViewById(R.id.out_iv);
                disarmTab = (SecurityTabView) itemView.findViewById(R.id.disarm_iv);
                securityLayout = (LinearLayout) itemView.findViewById(R.id.security_ll);
                homeLayout = (LinearLayout) itemView.findViewById(R.id.home_layout);
                outLayout = (LinearLayout) itemView.findViewById(R.id.out_layout);
                disarmLayout = (LinearLayout) itemView.findViewById(R.id.disarm_layout);
                // onClick reads these tags to decide which mode to report.
                homeLayout.setTag("home");
                outLayout.setTag("out");
                disarmLayout.setTag("disarm");
                homeText = (TextView) itemView.findViewById(R.id.home_tv);
                outText = (TextView) itemView.findViewById(R.id.out_tv);
                disarmText = (TextView) itemView.findViewById(R.id.disarm_tv);
                homeTab.setTag("home");
                outTab.setTag("out");
                disarmTab.setTag("disarm");
            } else if (layoutType == ITEM_LAYOUT) {
                itemView.setTag(ITEM_TAG);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
                itemLayout.setBackgroundResource(R.drawable.security_list_item_selector);
                deviceIcon = (ImageView) itemView.findViewById(R.id.deviceIcon_iv);
                deviceName = (TextView) itemView.findViewById(R.id.deviceName_tv);
                deviceRoom = (TextView) itemView.findViewById(R.id.deviceRoom_tv);
                statusText = (TextView) itemView.findViewById(R.id.device_status_tv);
                countDownText = (NewCountDownTextView) itemView.findViewById(R.id.countDown_tv);
                unlockLayout = (FrameLayout) itemView.findViewById(R.id.unlock_fl);
                unlockButton = (TextView) itemView.findViewById(R.id.unlock_ib);
                bottomLine = itemView.findViewById(R.id.bottom_line);
            } else if (layoutType == NO_DEVICE_LAYOUT) {
                itemView.setTag(NO_DEVICE_LAYOUT);
                emptyTip = (TextView) itemView.findViewById(R.id.emptyTipTv);
                addButton = (Button) itemView.findViewById(R.id.addDeviceBtn);
            } else if (layoutType == FILL_LAYOUT) {
                fillLayout = (RelativeLayout) itemView.findViewById(R.id.fill_layout);
                // The filler starts as pending so the first bindFill sizes it even when
                // needsLayout is already false.
                fillLayout.setTag(TAG_PENDING);
            } else {
                // Default case treats it as a section item
                itemView.setTag(SECTION_TAG);
                sectionLayout = (LinearLayout) itemView.findViewById(R.id.section_layout);
                sectionLayout.setBackgroundColor(backgroundColor);
                sectionText = (TextView) itemView.findViewById(R.id.sensor_type_text);
            }
        }
    }
}
