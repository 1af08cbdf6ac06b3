/*
 * Drives the home page RecyclerView. When there is any usage history, position 0 is a header with
 * a four-column table of recently used devices, and one row per room profile follows. When both
 * lists are empty, a single empty-tips row is shown instead. setData replaces both lists and
 * redraws everything. getItemCount and getItemViewType decide the layout from whether the usage
 * list is non-empty, and bindRoomProfile subtracts that header offset before indexing the room
 * list. One shared click listener dispatches on each view's tag: Device tags go to device
 * handling, and RoomProfile tags start FastCloseDeviceActivity for that room.
 */
package com.zenlavex.homemate.device.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceUseStatistics;
import com.zenlavex.homemate.bo.group.GroupDevices;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.device.trigger.TriggerManager;
import com.zenlavex.homemate.device.trigger.TriggerStatistics;
import com.zenlavex.homemate.device.home.fastclose.FastCloseDeviceActivity;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.view.custom.DashLineView;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 首页列表：最近使用设备（头部）与各房间概况
 */
public class HomeDeviceAdapter extends
        RecyclerView.Adapter<HomeDeviceAdapter.HomeViewHolder> {

    /**
     * Layout resource ids double as view types, so onCreateViewHolder inflates the view type
     * directly and HomeViewHolder switches on it to pick its views.
     */
    private static final int TYPE_HEADER = R.layout.heard_view_fast;
    private static final int TYPE_ITEM = R.layout.item_room_profile;
    private static final int TYPE_EMPTY = R.layout.item_empty_tips;
    /**
     * Tags set on the root view of each holder type.
     */
    private static final String HEADER_TAG = "heard";
    private static final String ITEM_TAG = "item";
    private static final int SPAN_COUNT = 1;
    private static final int SPAN_SINGLE = 1;

    /**
     * Recent-usage records, which may be null. Non-empty means a header row occupies adapter
     * position 0.
     */
    private List<DeviceUseStatistics> deviceStatistics;
    /**
     * Room rows, which may be null. They come after the header, so the room at adapter position p
     * has index p minus 1 whenever a header exists.
     */
    private List<RoomProfile> roomProfiles;
    /**
     * Device type value in a usage record that marks the record's id as a group id rather than a
     * device id.
     */
    private final int groupDeviceType = -2;
    private Activity activity;
    /**
     * Pixel sizes converted once from dp in the constructor: square cell size, header row width,
     * gap between grid rows, and icon edge length.
     */
    private int itemWidth;
    private int rowWidth;
    private int rowSpacing;
    private int iconSize;
    private int textColor;


    /**
     * The activity is kept for inflation, creating views, resources and starting screens from
     * clicks.
     */
    public HomeDeviceAdapter(Activity activity) {
        this.activity = activity;
        itemWidth = DeviceUtils3.dpToPxInt(activity, 71.0F);
        rowWidth = DeviceUtils3.dpToPxInt(activity, 60.0F);
        rowSpacing = DeviceUtils3.dpToPxInt(activity, 10.0F);
        iconSize = DeviceUtils3.dpToPxInt(activity, 25.0F);
        textColor = activity.getResources().getColor(R.color.black);
    }

    /**
     * Keeps the given list references and does a full refresh, because adding or removing the
     * header shifts every room position.
     */
    public void setData(List<DeviceUseStatistics> deviceStatistics, List<RoomProfile> roomProfiles) {
        this.deviceStatistics = deviceStatistics;
        this.roomProfiles = roomProfiles;
        notifyDataSetChanged();
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout id from getItemViewType, so it can be inflated without any mapping.
        return new HomeViewHolder(LayoutInflater.from(activity).inflate(viewType, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position, List<Object> payloads) {
        // 先用全量更新，有需要再改动
        onBindViewHolder(holder, position);
    }

    /**
     * TYPE_EMPTY matches neither case, so the empty-tips row is shown exactly as inflated.
     */
    private void bindByViewType(int viewType, HomeViewHolder holder, int position) {
        switch (viewType) {
            case TYPE_HEADER:
                bindDeviceGrid(holder, position);
                break;
            case TYPE_ITEM:
                bindRoomProfile(holder, position);
                break;
        }
    }


    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        // Dispatches on the type stored in the holder, which matches the fields the holder
        // actually looked up.
        bindByViewType(holder.layoutType, holder, position);
    }

    /**
     * Rebuilds the whole grid on every bind. Row count is the device count divided by four,
     * rounded up: 6 devices give 2 rows and 8 cells, and cells 6 and 7 become blank so each row
     * still holds four equal cells.
     */
    private void bindDeviceGrid(HomeViewHolder holder, int position) {
        int deviceCount = deviceStatistics != null ? deviceStatistics.size() : 0;
        holder.recentUseText.setVisibility(deviceCount == 0 ? View.GONE : View.VISIBLE);
        // The divider is hidden only when devices exist and there are no rooms below it.
        holder.headerLine.setVisibility(deviceCount > 0 && CollectionUtils.isEmpty(roomProfiles) ? View.GONE : View.VISIBLE);
        // 每行放4个设备
        int rowCount = deviceCount % 4 == 0 ? deviceCount / 4 : deviceCount / 4 + 1;
        // A recycled holder still carries the previous rows, so they are cleared before adding new
        // ones.
        holder.fastTable.removeAllViews();
        for (int row = 0; row < rowCount; row++) {
            TableRow tableRow = new TableRow(activity);
            tableRow.setGravity(Gravity.CENTER);
            for (int column = 0; column < 4; column++) {
                int tagPosition = row * 4 + column;
                String name;
                Drawable drawableTop = null;
                Device device = null;
                DeviceUseStatistics useStatistics;
                // Positions past the list end and null records both produce a blank cell with no
                // device tag.
                if (tagPosition < deviceCount && (useStatistics = deviceStatistics.get(tagPosition)) != null) {
                    device = DeviceDao.getInstance().getDeviceById(useStatistics.getDeviceId());
                    //子设备需要判断一下是否是组
                    boolean subIsGroup = useStatistics.getDeviceType() == groupDeviceType;
                    if (subIsGroup && DeviceTypeHelper.getInstance().isSubDevice4(device)) {
                        device = GroupDevices.groupToDevice(DeviceGroupDao.getInstance().getGroup(useStatistics.getDeviceId()));
                    }
                    // A null device here means the id no longer resolves. The cell stays blank,
                    // and its null tag makes clicks on it do nothing.
                    if (device != null) {
                        boolean isBgWhite = false;
                        drawableTop = ThemeDrawableFactory.getInstance().tintDrawable(activity, "#4a4a4a",
                                DeviceIconUtil.getDeviceIcon(device, isBgWhite), true);
                        // setCompoundDrawables uses the drawable's own bounds, so they must be set
                        // or the icon would not be sized.
                        drawableTop.setBounds(0, 0, iconSize, iconSize);
                        name = device.getDeviceName();
                    } else {
                        name = "";
                        Logger2.getHomeLogger().logInfo("统计的设备可能被删除了");
                    }
                } else {
                    name = "";
                }
                addDeviceCell(row, rowCount, drawableTop, name, tableRow, device);
            }
            holder.fastTable.addView(tableRow, new TableLayout.LayoutParams(rowWidth, TableLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Each cell is an itemWidth square weighted 1, so four cells share the row evenly. The first
     * row has no top gap and the last row no bottom margin. The device, or null, is stored as the
     * tag that clickListener reads.
     */
    private void addDeviceCell(int row, int rowCount, Drawable drawableTop, String name, TableRow tableRow, Device device) {
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(itemWidth, itemWidth);
        layoutParams.topMargin = row == 0 ? 0 : rowSpacing;
        layoutParams.leftMargin = SPAN_SINGLE;
        layoutParams.rightMargin = SPAN_SINGLE;
        layoutParams.weight = 1;
        layoutParams.bottomMargin = row == rowCount - 1 ? 0 : 1;
        TextView textView = new TextView(activity);
        textView.setLayoutParams(layoutParams);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTag(device);
        textView.setOnClickListener(clickListener);

        // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        int textSize = activity.getResources().getDimensionPixelSize(R.dimen.text_tinny);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setCompoundDrawables(null, drawableTop, null, null);
        textView.setText(name);
        textView.setTextColor(textColor);
        textView.setBackgroundColor(Color.TRANSPARENT);
        tableRow.addView(textView, layoutParams);
    }

    /**
     * Removes the header offset before indexing: with a header, adapter position 3 is room index
     * 2. The click listener is cleared first so a recycled row cannot keep a previous room's
     * click. An uninitialised profile shows only its title, an initialised empty profile hides the
     * whole row, and otherwise the row becomes clickable and its status rows are built. An
     * out-of-range index is caught and logged, leaving the row's other views as last bound.
     */
    private void bindRoomProfile(HomeViewHolder holder, int position) {
        try {
            position -= CollectionUtils.isEmpty(deviceStatistics) ? 0 : 1;
            holder.rootLayout.setOnClickListener(null);
            RoomProfile roomProfile = roomProfiles.get(position);
            if (roomProfile != null) {
                String title = RoomFloorUtils.getFloorAndRoomName(roomProfile.getRoomId(),
                        FamilyManager.getCurrentFamilyId());
                holder.floorHomeText.setText(title);
                if (roomProfile.isInited()) {
                    if (!roomProfile.isEmpty()) {
                        holder.rootLayout.setTag(roomProfile);
                        holder.rootLayout.setOnClickListener(clickListener);
                        holder.rootLayout.setVisibility(View.VISIBLE);
                        holder.contentTable.setVisibility(View.VISIBLE);
                        bindProfileRows(holder, roomProfile);
                    } else {
                        holder.rootLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.rootLayout.setVisibility(View.VISIBLE);
                    holder.contentTable.setVisibility(View.GONE);
                }
            } else {
                Logger2.getHomeLogger().logDebug("roomProfile is null");
            }

        } catch (IndexOutOfBoundsException e) {
            Logger2.getHomeLogger().logException(e);
        }
    }

    /**
     * Clears old rows, then puts the door status row on top when present. Whether it was added
     * decides if the first item row needs its dashed divider.
     */
    private void bindProfileRows(HomeViewHolder holder, RoomProfile profile) {
        holder.contentTable.removeAllViews();
        TableRow statusRow = createStatusRow(profile);
        boolean hasStatusRow = false;
        if (statusRow != null) {
            hasStatusRow = true;
            holder.contentTable.addView(statusRow, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
        addProfileItems(holder, profile, hasStatusRow);
    }

    /**
     * Lays statuses out two per row. When the count is odd, the last one gets a full-width row of
     * its own. For example, 5 statuses give rows (0,1), (2,3) and then 4 alone. Odd indices are
     * skipped because their even neighbour already placed them. The dashed divider is hidden only
     * on the very first row, and only when no status row sits above it.
     */
    private void addProfileItems(HomeViewHolder holder, RoomProfile profile, boolean isNotNull) {
        if (profile != null && !profile.isEmptyWithoutDoor()) {
            List<Integer> statusCount = profile.getStatusTypes();
            for (int i = 0; i < statusCount.size(); i++) {
                // The last index combined with an odd total means there is no partner for a pair,
                // so a single-status layout is used.
                if (i + 1 >= statusCount.size() && statusCount.size() % 2 != 0) {
                    TableRow.LayoutParams temperatureLayoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    View itemLockProfile = LayoutInflater.from(activity).inflate(R.layout.item_room_lock_profile, null, false);
                    View dashLineView0 = itemLockProfile.findViewById(R.id.dashLineView);
                    dashLineView0.setVisibility(i == 0 && !isNotNull ? View.GONE : View.VISIBLE);
                    TextView tvLeft = (TextView) itemLockProfile.findViewById(R.id.tv);
                    tvLeft.setText(profile.getStatusText(activity, statusCount.get(i)));
                    tvLeft.setTextColor(profile.getStatusColor(activity, statusCount.get(i)));
                    tvLeft.setCompoundDrawablesWithIntrinsicBounds(profile.getStatusIcon(statusCount.get(i)), 0, 0, 0);
                    TableRow tableRow = new TableRow(activity);
                    tableRow.setGravity(Gravity.CENTER);
                    tableRow.addView(itemLockProfile, temperatureLayoutParams);
                    holder.contentTable.addView(tableRow, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT));
                    continue;
                }
                if (i % 2 != 0) {
                    continue;
                }
                TableRow.LayoutParams temperatureLayoutParams = new TableRow.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                View inflate = LayoutInflater.from(activity).inflate(R.layout.item_room_sensor_profile, null, false);
                View dashLineView0 = inflate.findViewById(R.id.dashLineView);
                dashLineView0.setVisibility(i == 0 && !isNotNull? View.GONE : View.VISIBLE);
                TextView tvLeft = (TextView) inflate.findViewById(R.id.tvLeft);
                tvLeft.setTextColor(profile.getStatusColor(activity, statusCount.get(i)));
                tvLeft.setText(profile.getStatusText(activity, statusCount.get(i)));
                tvLeft.setCompoundDrawablesWithIntrinsicBounds(profile.getStatusIcon(statusCount.get(i)), 0, 0, 0);

                TextView tvRight = (TextView) inflate.findViewById(R.id.tvRight);
                // i + 1 always exists here, because the unpaired last index of an odd list was
                // handled above.
                tvRight.setTextColor(profile.getStatusColor(activity, statusCount.get(i + 1)));
                tvRight.setText(profile.getStatusText(activity, statusCount.get(i + 1)));
                tvRight.setCompoundDrawablesWithIntrinsicBounds(profile.getStatusIcon(statusCount.get(i + 1)), 0, 0, 0);
                // 每行至多放两个tableRow
                TableRow row = new TableRow(activity);
                row.setGravity(Gravity.CENTER);
                row.addView(inflate, temperatureLayoutParams);
                holder.contentTable.addView(row, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Builds a single row for the door status only when doorStatus is set, and returns null
     * otherwise. The row's divider is always hidden because it is always the first row.
     */
    private TableRow createStatusRow(RoomProfile roomProfile) {
        if (roomProfile != null && roomProfile.doorStatus != null) {
            TableRow.LayoutParams temperatureLayoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            View inflate = LayoutInflater.from(activity).inflate(R.layout.item_room_lock_profile, null, false);
            View dashLineView0 = inflate.findViewById(R.id.dashLineView);
            dashLineView0.setVisibility(View.GONE);
            TextView textView = (TextView) inflate.findViewById(R.id.tv);
            textView.setTextColor(roomProfile.getStatusColor(activity, 7));
            textView.setText(roomProfile.getStatusText(activity, 7));
            textView.setCompoundDrawablesWithIntrinsicBounds(roomProfile.getStatusIcon(7), 0, 0, 0);
            TableRow row = new TableRow(activity);
            row.setGravity(Gravity.CENTER);
            row.addView(inflate, temperatureLayoutParams);
            return row;
        }
        return null;
    }

    /**
     * Example: 3 usage records and 4 rooms give 1 header plus 4 rows, so 5. With both lists empty,
     * only the single empty-tips row is counted.
     */
    @Override
    public int getItemCount() {
        if (isEmptyState()) {
            return 1;
        }
        return (CollectionUtils.isNotEmpty(deviceStatistics) ? 1 : 0) +
                (roomProfiles != null ? roomProfiles.size() : 0);
    }

    /**
     * Returns false only when the device passes isSubDevice4, its group has no members, and the
     * current user is not in the family.
     */
    private boolean canOpenDevice(Device device) {
        return !(DeviceTypeHelper.getInstance().isSubDevice4(device)) ||
                !GroupMemberDao.getInstance().isGroupEmpty(device.getDeviceId())
                || FamilyManager.isCurrentUserInFamily();
    }

    /**
     * Null lists count as empty.
     */
    private boolean isEmptyState() {
        return !CollectionUtils.isNotEmpty(deviceStatistics)
                && !CollectionUtils.isNotEmpty(roomProfiles);
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyState()) {
            return TYPE_EMPTY;
        }
        // Only the first position can be the header, and only when usage records exist.
        if (position == 0 && CollectionUtils.isNotEmpty(deviceStatistics)) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }


    /**
     * Shared by every device cell and room row. The tag type decides the action, and views with a
     * null tag are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof Device) {
                Device device = (Device) tag;
                // Only supported device types are recorded as home page triggers.
                if (TriggerStatistics.isSupportedDeviceType(device)) {
                    TriggerManager.getInstance().recordTrigger("homePageTrigger", device);
                }
                ActivityUtil.handleDeviceClick(activity, device);
                // The refresh event is posted after handling the click, and only when
                // canOpenDevice allows it.
                if (canOpenDevice(device)) {
                    EventBus.getDefault().post(new HomeViewRefreshEvent(11));
                }
            } else if (tag != null && tag instanceof RoomProfile) {
                RoomProfile roomProfile = (RoomProfile) tag;
                // Rooms with no active status only log and do not start the close screen.
                if (roomProfile.hasActiveStatus()) {
                    String title = RoomFloorUtils.getFloorAndRoomName(roomProfile.getRoomId(), FamilyManager.getCurrentFamilyId());
                    Intent intent = new Intent();
                    intent.putExtra("key_title", title);
                    intent.putExtra("key_room_id", roomProfile.getRoomId());
                    IntentUtil.startActivityWithIntent(activity, FastCloseDeviceActivity.class, intent);
                } else {
                    Logger2.getHomeLogger().logDebug("全部都是窗磁，不需要跳转到关闭页面");
                }
            }
        }
    };

    /**
     * Only the fields for its own view type are looked up, and the rest stay null, so binding must
     * go through layoutType.
     */
    protected static class HomeViewHolder extends
            RecyclerView.ViewHolder {

        /**
         * Layout id this holder was inflated with, used by onBindViewHolder to choose the bind
         * method.
         */
        int layoutType;
        // TYPE_HEADER start
        private View headerLine;
        private TextView recentUseText;
        private TableLayout fastTable;
        // TYPE_HEADER end
        // TYPE_ITEM start
        private TextView floorHomeText;
        private LinearLayout rootLayout;
        private DashLineView dashLine;
        private TableLayout contentTable;
        // TYPE_ITEM end

        public HomeViewHolder(View itemView, int viewType) {
            super(itemView);
            layoutType = viewType;
            switch(viewType){
                case TYPE_HEADER:
                    itemView.setTag(HEADER_TAG);
                    headerLine = itemView.findViewById(R.id.viewline);
                    fastTable = (TableLayout) itemView.findViewById(R.id.tlFast);
                    recentUseText = (TextView) itemView.findViewById(R.id.tvRecentUse);
                    break;
                case TYPE_EMPTY:
                    // The empty row is tagged with its layout id, unlike the string tags used by
                    // the other types.
                    itemView.setTag(R.layout.item_empty_tips);
                    break;
                case TYPE_ITEM:
                    itemView.setTag(ITEM_TAG);
                    rootLayout =  (LinearLayout) itemView.findViewById(R.id.llRoomProfileRoot);
                    dashLine = (DashLineView) itemView.findViewById(R.id.dashLineView);
                    contentTable = (TableLayout) itemView.findViewById(R.id.tlContent);
                    floorHomeText = (TextView) itemView.findViewById(R.id.tvFloorHome);
                    break;
            }
        }




    }
}
