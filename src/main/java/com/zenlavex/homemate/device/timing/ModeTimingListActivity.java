/*
 * Shows one device's modes as a list sorted by time of day, lets the user switch a mode's pause
 * state, and opens the create/edit screen. Each mode is a TimingGroup kept only if it has at least
 * two Timing rows. onCreate needs a Device extra. onResume reloads through loadTimingGroups, which
 * fills timingGroups and timingsByGroup, and the adapter reads both together. A switch tap sends
 * the new isPause value, and the result callback reloads the list. Location permission is asked on
 * resume until granted or denied, and location results arriving over EventBus are uploaded.
 */
package com.zenlavex.homemate.device.timing;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.control.listener.StringPairListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.device.home.HomeFragment;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.permission.LocationPermissionListener;
import com.zenlavex.homemate.permission.PermissionErrorListener;
import com.zenlavex.homemate.model.DeleteTimingGroupRequest2;
import com.zenlavex.homemate.model.device.DeviceDeletedManager;
import com.zenlavex.homemate.util.LocationPermissionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.PageTitleResolver;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:模式采用Timing和TimingGroup作为存储结构。模式列表。
 */
public class ModeTimingListActivity extends BaseActivity implements AdapterView.OnItemClickListener, StringPairListener {

    private NavigationBar navigationBar;
    private ListView listView;
    /**
     * Set as the ListView's empty view, so it shows whenever the adapter count is 0.
     */
    private View emptyView;// ListView为空时显示的页面。
    private TextView emptyActionText;//模式列表为空时相关的提示文字
    private TextView addTimerText; // 添加按钮
    private Device device;
    /**
     * Null until the first loadTimingGroups call, which is why the adapter null-checks it;
     * afterwards it holds only groups with two or more timings, in display order.
     */
    private List<TimingGroup> timingGroups;// 模式成员，模式详情。
    /**
     * Filled in the same pass as timingGroups, so every listed group has an entry here;
     * insertSortedGroup and getView both look groups up in it.
     */
    private Map<TimingGroup, List<Timing>> timingsByGroup;// timingGroup下的Timing
    private TimingGroupAdapter adapter;
    private TimingGroupDao timingGroupDao;
    private TimingDao timingDao;
    private DeleteTimingGroupRequest2 timingGroupController;
    /**
     * Cleared by either permission callback so onResume stops asking again; onItemClick sets it
     * back so returning from the edit screen asks once more.
     */
    private boolean shouldRequestPermission = true;
    /**
     * Only used by onDeviceDeleted to tell whether this screen was opened from HomeFragment.
     */
    private String mIntentSource;
    // 位置权限申请监听器。
    private LocationPermissionListener locationPermissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_timing_list);
        Intent intent = getIntent();
        // Without a Device extra there is nothing to list, so the activity finishes before any
        // view or listener is set up.
        Serializable object = intent.getSerializableExtra("device");
        if (object != null && object instanceof Device) {
            device = (Device) object;
            initViews();
            mIntentSource = intent.getStringExtra("intentSourcce");
            // Registered here and removed in onDestroy, so device deletions reach onDeviceDeleted
            // only while this activity exists.
            DeviceDeletedManager.getInstance().addListener(this);
        } else {
            finish();
        }
    }


    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.mode_title));
        listView = (ListView) findViewById(R.id.lvTiming);
        listView.setOnItemClickListener(this);
        emptyView = findViewById(R.id.layout_empty);
        //模式列表为空的时候，这个不应该展示
        findViewById(R.id.tvAddTimer).setVisibility(View.GONE);
        listView.setEmptyView(emptyView);
        emptyActionText = (TextView) emptyView.findViewById(R.id.textViewAction);
        emptyActionText.setText(R.string.mode_list_empty);
        addTimerText = (TextView) emptyView.findViewById(R.id.tvAddTimer);
        addTimerText.setText(R.string.mode_add_title);
        addTimerText.setOnClickListener(this);
        timingsByGroup = new HashMap<TimingGroup, List<Timing>>();
        timingGroupDao = new TimingGroupDao();
        timingDao = new TimingDao();
        // The request object must exist before onClick can send a pause change.
        initController();
    }

    private void initController() {
        timingGroupController = new DeleteTimingGroupRequest2(mContext) {

            @Override
            public void onDeleteTimingGroupResult(long requestCode, int result, String timingGroupId) {
                dismissDialog();
                // On 0 the list is reread from the DAOs rather than patched, so the switch shows
                // the stored state.
                if (result == 0) {
                    loadTimingGroups();
                    adapter.notifyDataSetChanged();
                } else {
                    // Code 38 gets a single-button dialog with the TIMING_EXIST text; every other
                    // nonzero code goes to the generic error toast.
                    if (result == 38) {
                        CustomizeDialog customizeDialog = new CustomizeDialog(ModeTimingListActivity.this);
                        customizeDialog.showSingleBtnDialog(getString(R.string.TIMING_EXIST));
                    } else {
                        ToastUtil.showErrorCode(result);
                    }
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        DeviceDeletedManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Only refreshes for events that loaded the timingGroup table; other table loads leave the
        // list as it is.
        if (isLoadedTables(event, "timingGroup")) {
            loadTimingGroups();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载模式
     */
    private void loadTimingGroups() {
        // Cleared first because insertSortedGroup reads timings for already placed groups from
        // this map.
        timingsByGroup.clear();
        timingGroups = timingGroupDao.findByUidAndDevice(device.getUid(), device.getDeviceId());
        ArrayList<TimingGroup> timingGroupsTmp = new ArrayList<TimingGroup>();
        // i only advances when a group is kept; removing a group shifts the next one into index i,
        // so no entry is skipped.
        for (int i = 0; i < timingGroups.size(); ) {
            TimingGroup timingGroup = timingGroups.get(i);
            List<Timing> timingList = timingDao.findByGroupId(timingGroup.getUid(), timingGroup.getTimingGroupId());
            // The row shows index 0 as the start and index 1 as the end, so groups with fewer than
            // two timings are dropped here.
            if (timingList.size() >= 2) {// 至少要两个timing才能构成模式
                // Inserted before its own map entry is added; the new group's timings are passed
                // in directly and only groups already placed are read from the map.
                insertSortedGroup(timingGroupsTmp, timingGroup, timingList);
                timingsByGroup.put(timingGroup, timingList);
                i++;
            } else {
                timingGroups.remove(i);
            }
        }
        // The sorted copy replaces the DAO list, so list positions match what the adapter and
        // onItemClick index.
        timingGroups = timingGroupsTmp;
    }

    // 模式根据开始时间顺序排列
    private void insertSortedGroup(List<TimingGroup> timingGroups, TimingGroup group,
                                   List<Timing> timingList) {
        if (timingGroups.isEmpty()) {
            timingGroups.add(group);
            return;
        }
        // Walks the sorted list and inserts before the first group that starts later. With groups
        // starting 08:00 and 18:00, a new 12:30 group is not before 08:00, is before 18:00, and
        // lands at index 1.
        for (int i = 0; i < timingGroups.size(); i++) {
            TimingGroup timingGroup = timingGroups.get(i);
            List<Timing> timingListTmp = timingsByGroup.get(timingGroup);
            int startHour1 = timingListTmp.get(0).getHour();
            int startMinute1 = timingListTmp.get(0).getMinute();
            int startHour2 = timingList.get(0).getHour();
            int startMinute2 = timingList.get(0).getMinute();
            // On equal starts the second timings decide: existing 08:00-10:00 and new 08:00-09:00
            // compare 09:00 against 10:00, so the new group goes first.
            if (startHour1 == startHour2 && startMinute1 == startMinute2) {
                // 模式的开始时间相同，则根据结束时间进行排序
                startHour1 = timingListTmp.get(1).getHour();
                startMinute1 = timingListTmp.get(1).getMinute();
                startHour2 = timingList.get(1).getHour();
                startMinute2 = timingList.get(1).getMinute();
            }
            // Both calendars keep today's date and only hour and minute are set, so the compare is
            // by time of day. calendar2 is built after calendar1, so on a full tie it is never
            // before and the new group goes after.
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(Calendar.HOUR_OF_DAY, startHour1);
            calendar1.set(Calendar.MINUTE, startMinute1);

            Calendar calendar2 = Calendar.getInstance();
            calendar2.set(Calendar.HOUR_OF_DAY, startHour2);
            calendar2.set(Calendar.MINUTE, startMinute2);
            if (calendar2.before(calendar1)) {
                timingGroups.add(i, group);
                break;
            } else {
                // Reached only when no placed group is later, so the new group is appended at the
                // end.
                if (i == timingGroups.size() - 1) {
                    timingGroups.add(group);
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String pageTitle = PageTitleResolver.getPageTitle(getClass().getSimpleName(), device);
        if (!TextUtils.isEmpty(pageTitle)) {
            StatService.trackBeginPage(mAppContext, pageTitle);
        }
        // Reloaded on every resume so changes made on the create/edit screen show on return.
        loadTimingGroups();
        // The adapter is made on the first resume, after the first load, so getView never runs
        // before the map is filled.
        if (adapter == null) {
            adapter = new TimingGroupAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        requestLocationPermission();
    }


    /**
     * 请求定位权限。
     */
    public void requestLocationPermission() {
        // Nothing is requested once the location upload flag is set for this user.
        if (!LocationPermissionUtils.checkLocationUploadFlag(userId)) {
            // Guarded because onResume calls this repeatedly and EventBus must be registered only
            // once for onEventMainThread to get LocationResultEvent.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if (shouldRequestPermission) {
                locationPermissionListener = new LocationPermissionListener(this, getString(R.string.location_permission_no_get_tips), "");
                // Asks for both coarse and fine location; the listener reports back through
                // showPermissionGranted or showPermissionDenied.
                Dexter.withActivity(this)
                        .withPermissions(
                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                android.Manifest.permission.ACCESS_FINE_LOCATION
                        ).withListener(
                        locationPermissionListener
                ).withErrorListener(new PermissionErrorListener()).check();

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Built the same way as in onResume so the end-page call pairs with the begin-page call
        // under the same title.
        String pageTitle = PageTitleResolver.getPageTitle(getClass().getSimpleName(), device);
        if (!TextUtils.isEmpty(pageTitle)) {
            StatService.trackEndPage(mAppContext, pageTitle);
        }
    }


    /**
     * 更改模式状态，isPause的值。
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.sbIsPaused) {
            showDialog();
            // The switch's tag is set to its group in getView, so the tapped row's group is read
            // from it here.
            TimingGroup timingGroup = (TimingGroup) v.getTag();
            // 传入投入要改变成的状态。不是旧的状态。
            timingGroupController.requestDeleteTimingGroup(timingGroup.getTimingGroupId(), timingGroup.getIsPause() == 1 ? 0 : 1);
        }
    }

    /**
     * 新建模式
     */
    @Override
    public void onBarRightClick(View v) {
        // The create screen opens only in onReady. Unlike onItemClick, no timing_group extra is
        // passed, so the target screen gets no existing group.
        LocationPermissionUtils.ensureLocationPermission(this, userId, new LocationPermissionUtils.LocationCallback() {
            @Override
            public void onReady() {
                Intent intent = new Intent(mContext, ModeTimingCreateActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });
    }

    /**
     * 收到位置信息
     *
     * @param event LocationResultEvent
     */
    public final void onEventMainThread(LocationResultEvent event) {
        if (event != null) {
            LocationPermissionUtils.uploadLocation(event, userName, userId);
        }
    }

    /**
     * 编辑模式 进入模式编辑详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        shouldRequestPermission = true;
        Intent intent = new Intent(mContext, ModeTimingCreateActivity.class);
        intent.putExtra("device", device);
        // position indexes the same sorted list the adapter shows, so the tapped row's group is
        // passed for editing.
        intent.putExtra("timing_group", timingGroups.get(position));
        startActivity(intent);
    }

    @Override
    public void onDeviceDeleted(String uid, String deviceId) {
        // Reacts only when launched from HomeFragment and the deleted uid matches this device; an
        // empty deviceId counts as a match.
        if (!TextUtils.isEmpty(uid) && device != null && uid.equals(device.getUid())) {
            if (!TextUtils.isEmpty(mIntentSource) && mIntentSource.equals(HomeFragment.class.getSimpleName())) {
                if (TextUtils.isEmpty(deviceId) || deviceId.equals(device.getDeviceId())) {
                    // Opens the main screen before finishing so the user does not land on a screen
                    // for a device that is gone.
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
            }
        }
    }


    public class TimingGroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while timingGroups is still null, so the empty view shows before the first
            // load.
            return timingGroups == null ? 0 : timingGroups.size();
        }

        @Override
        public Object getItem(int position) {
            return timingGroups == null ? null : timingGroups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder2;
            // Rows are recycled: views are looked up once per new row and kept in the holder tag.
            if (convertView == null) {
                viewHolder2 = new ViewHolder2();
                convertView = View.inflate(mContext, R.layout.item_mode_timing, null);
                viewHolder2.timeView = (TextView) convertView.findViewById(R.id.tvTime);
                viewHolder2.actionView = (TextView) convertView.findViewById(R.id.tvAction);
                viewHolder2.weekView = (TextView) convertView.findViewById(R.id.tvWeek);
                viewHolder2.switchButton = (SwitchButton) convertView.findViewById(R.id.sbIsPaused);
                // The listener is set once per inflated row, and the group it acts on is read from
                // the tag updated on each bind.
                viewHolder2.switchButton.setOnClickListener(ModeTimingListActivity.this);
                viewHolder2.bottomLine = (LineView) convertView.findViewById(R.id.bottom_line);
                convertView.setTag(viewHolder2);
            } else {
                viewHolder2 = (ViewHolder2) convertView.getTag();
            }
            TimingGroup timingGroup = timingGroups.get(position);
            viewHolder2.timeView.setText(timingGroup.getName());
            List<Timing> timingList = timingsByGroup.get(timingGroup);
            // Safe only because loadTimingGroups keeps groups with at least two timings; the week
            // text uses the first timing's repeat days.
            Timing timing = timingList.get(0);
            Timing timing2 = timingList.get(1);
            String start = TimeUtil.formatTime(mContext, timing.getHour(), timing.getMinute());
            String end = TimeUtil.formatTime(mContext, timing2.getHour(), timing2.getMinute());
            String time = String.format(getString(R.string.mode_period), start, end);
            viewHolder2.actionView.setText(time);
            String weekText = String.format(mContext.getResources().getString(R.string.device_timing_repeat_content),
                    WeekRepeatUtil.getRepeatTextNew(mContext, timing.getWeek()));
            viewHolder2.weekView.setText(weekText);
            // An isPause of 1 shows the switch on and the row in black; any other value shows it
            // off and gray.
            viewHolder2.switchButton.setIsOn(timingGroup.getIsPause() == 1);
            viewHolder2.switchButton.setTag(timingGroup);
            if (timingGroup.getIsPause() == 1) {
                viewHolder2.timeView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder2.actionView.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder2.weekView.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                viewHolder2.timeView.setTextColor(mContext.getResources().getColor(R.color.gray_normal));
                viewHolder2.actionView.setTextColor(mContext.getResources().getColor(R.color.gray_normal));
                viewHolder2.weekView.setTextColor(mContext.getResources().getColor(R.color.gray_normal));
            }
            convertView.setTag(R.id.tag_timing, timingGroup);
            // The divider is hidden on the last row only.
            viewHolder2.bottomLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            return convertView;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // Null observers are ignored instead of being passed to BaseAdapter.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        class ViewHolder2 {
            TextView timeView;
            TextView actionView;
            TextView weekView;
            SwitchButton switchButton;
            LineView bottomLine;
        }
    }

    @Override
    public void showPermissionGranted(String permissionName) {
        // Stops further prompts on resume; the location service starts only when a permission name
        // is given.
        shouldRequestPermission = false;
        if (!StringUtil.isEmpty(permissionName))
            LocationPermissionUtils.startLocationService();
    }

    @Override
    public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {
        // A denial also stops the prompts that onResume would otherwise repeat.
        shouldRequestPermission = false;
    }
}
