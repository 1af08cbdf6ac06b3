/*
 * Shows a filter screen where the user picks days on a calendar and devices from a list, then
 * returns the choice to the screen that launched it. Devices load on a worker task, either for the
 * whole family or room by room across floors, and the result goes to the main thread through a
 * handler that refreshes the adapter. While the screen is paused, the current selection is stored
 * in the activity's own intent, and onResume reads it back from there. The right bar button
 * returns the selection with RESULT_FILTER; the left one clears it.
 */
package com.zenlavex.homemate.security;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.base.FloorItem;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.LocalSecuritySortDao;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import com.zenlavex.homemate.security.adapters.DeviceFilterAdapter;
import com.zenlavex.homemate.security.model.SecurityModelImp;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceSorter;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.calendar.CustomCalendar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SecurityMessageFilterActivity extends BaseActivity {

    /**
     * Result code passed to setResult when the user confirms the filter.
     */
    public static final int RESULT_FILTER = 1;
    /**
     * Values of the "filterType" extra that choose how devices load; when the extra is absent, the
     * family value is used.
     */
    public static final int FILTER_TYPE_FAMILY = 0;
    public static final int FILTER_TYPE_ROOM = 1;

    private ListView listView;
    private CustomCalendar calendar;
    private DeviceFilterAdapter deviceAdapter;
    private TextView deviceHeader;
    /**
     * Device ids and calendar day strings; they are null whenever the intent had no matching
     * extras.
     */
    private ArrayList<String> selectedDevices;
    private ArrayList<String> selectedDates;
    /**
     * Starts empty; the family branch replaces the list, while the room branch appends to it.
     */
    private List<Device> devices = new ArrayList<>();

    /**
     * The handler is built on the thread that creates the activity, so UI updates from the worker
     * task happen here; message 1 means loading has finished, and the header is hidden when no
     * devices were found.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (CollectionUtils.isEmpty((Collection<?>) devices)) {
                    deviceHeader.setVisibility(View.GONE);
                } else {
                    deviceHeader.setVisibility(View.VISIBLE);
                }
                if (deviceAdapter != null) {
                    deviceAdapter.setDevices(devices);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_record_filter);
        listView = (ListView) findViewById(R.id.listview);
        // Inflated with no parent because it is added to the list as a header and scrolls with the
        // rows.
        calendar = (CustomCalendar) getLayoutInflater().inflate(R.layout.view_calendar, null);

        deviceHeader = new TextView(this);
        deviceHeader.setText(R.string.device);
        deviceHeader.setGravity(Gravity.CENTER_VERTICAL);
        deviceHeader.setPadding(LanguageUtil.dpToPxInt(this, 20.0F), 0, 0, 0);
        deviceHeader.setHeight(LanguageUtil.dpToPxInt(this, 40.0F));
        deviceHeader.setBackgroundColor(getResources().getColor(R.color.common_background));

        // Headers go in before setAdapter, which older platform versions require; the calendar
        // sits above the "device" caption.
        listView.addHeaderView(calendar);
        listView.addHeaderView(deviceHeader);
        deviceAdapter = new DeviceFilterAdapter(this);
        listView.setAdapter(deviceAdapter);
        // Database work runs off the main thread; only handler.sendEmptyMessage touches the UI
        // side.
        ExecutorManager.getInstance().submitWorkTask(new Runnable() {
            @Override
            public void run() {
                int filterType = getIntent().getIntExtra("filterType", FILTER_TYPE_FAMILY);
                if (filterType == FILTER_TYPE_FAMILY) {
                    // The family branch loads all devices, drops unusable ones, then orders them
                    // by creation time.
                    devices = DeviceIconUtil.loadFamilyDevices(familyId);
                    SecurityUtils.removeUnusableDevices(devices);
                    SecurityUtils.sortDevicesByCreateTime(devices);
                } else {
                    // For each room on each floor, three lists are gathered: devices queried by
                    // sort and then sorted, panel devices grouped with separators, and ordered
                    // devices arranged by the user's local security sort. They are appended in
                    // that order.
                    List<FloorItem> floorRoomGroups = RoomManagerDao.getInstance().
                            getFloorRoomGroups(familyId, true);
                    if (floorRoomGroups != null) {
                        for (FloorItem floorItem : floorRoomGroups) {
                            List<Room> rooms = floorItem.getRooms();
                            for (Room room : rooms) {
                                List<Device> roomSensor = DeviceSorter.sortDevices(DeviceDao.getInstance()
                                        .queryDevicesBySort(familyId, room.getRoomId(), 1));
                                List<Device> showDevices = DeviceDao.getInstance().queryPanelDevices(familyId, room.getRoomId());
                                List<Device> roomDevices = DeviceSorter.groupDevicesWithSeparators(showDevices, false);
                                //sort
                                List<LocalSecuritySort> securitySorts = new LocalSecuritySortDao().queryByFamilyAndUser(familyId, userId);
                                ArrayList<Device> gateWayDevices = new ArrayList<>(DeviceDao.getInstance()
                                        .queryOrderedDevices(familyId, room.getRoomId()));
                                SecurityModelImp.sortDeviceList(familyId, securitySorts, gateWayDevices);
                                // Removes from the ordered list any device already in the sensor
                                // list, so a device found by both queries is shown once, in the
                                // sensor position.
                                excludeDevices(roomSensor, gateWayDevices);
                                devices.addAll(roomSensor);
                                devices.addAll(roomDevices);
                                devices.addAll(gateWayDevices);
                            }
                            // Runs after each floor over everything collected so far.
                            filterUnsupportedDevices(devices);
                        }
                    }
                }
                // Sent in both branches, so the handler always refreshes once loading ends.
                handler.sendEmptyMessage(1);
            }
        });
    }


    /**
     * Does nothing when either list is null or empty; removal goes through the iterator so the
     * list is not changed underneath the loop, and matching relies on Device equality via
     * contains.
     */
    private void excludeDevices(List<Device> devices, ArrayList<Device> gateWayDevices) {
        if (CollectionUtils.isNotEmpty(devices) && CollectionUtils.isNotEmpty(gateWayDevices)) {
            for (Iterator<Device> iterator = gateWayDevices.iterator(); iterator.hasNext(); ) {
                Device device = iterator.next();
                if (devices.contains(device)) {
                    iterator.remove();
                }
            }
        }
    }

    // Removes device types that are not offered in the security message filter.
    private void filterUnsupportedDevices(List<Device> devices) {
        // A null or empty list is left untouched; any type not named in a branch below stays in
        // the list.
        if (CollectionUtils.isNotEmpty(devices)) {
            for (Iterator<Device> iterator = devices.iterator(); iterator.hasNext(); ) {
                Device device = iterator.next();
                int type = device.getDeviceType();
                if (DeviceTypeHelper.getInstance().isType44Or45Or113Or114(type)) {
                    iterator.remove();
                } else if (type == 30 || type == 67 || type == 11) {
                    iterator.remove();
                } else if (type == 132 || type == 62 || type == 15
                        || type == 63 || type == 51 || type == 50) {
                    iterator.remove();
                } else if (type == 16) {
                    // Type 16 is removed only when its model is not empty and
                    // isSpecialModelThree accepts it. Otherwise it stays.
                    if (!StringUtil.isEmpty(device.getModel())) {
                        if (DeviceTypeHelper.isSpecialModelThree(device.getModel())) {
                            iterator.remove();
                        }
                    }
                } else if (type == 32 || type == 59 || type == 60 || type == 33) {
                    iterator.remove();
                } else if (type == 118) {
                    iterator.remove();
                } else if (type == 114 || type == 128) {
                    iterator.remove();
                } else if (type == 57) {
                    iterator.remove();
                } else if (type == 115) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * getIntent returns the same Intent each time, so writing the selection into it lets onResume
     * restore it after the screen comes back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (deviceAdapter != null) {
            selectedDevices = deviceAdapter.getSelectedIds();
        }
        if (calendar != null) {
            selectedDates = calendar.getmSelectedDayList();
        }
        getIntent().putStringArrayListExtra("selectedDevice", selectedDevices);
        getIntent().putStringArrayListExtra("selectedDate", selectedDates);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume these come from the extras the caller passed, and they may be null;
        // they are handed to the calendar and adapter as they are.
        selectedDevices = getIntent().getStringArrayListExtra("selectedDevice");
        selectedDates = getIntent().getStringArrayListExtra("selectedDate");
        calendar.setmSelectedDayList(selectedDates);
        deviceAdapter.setSelectedIds(selectedDevices);
    }

    @Override
    public void onBarLeftClick(View view) {
        // Clears the calendar and device choices but keeps the screen open.
        if (view.getId() == R.id.left_tv) {
            calendar.reset();
            if (deviceAdapter != null) {
                deviceAdapter.clearSelection();
            }
        }
    }

    @Override
    public void onBarRightClick(View view) {
        if (view.getId() == R.id.right_tv) {
            selectedDevices = deviceAdapter.getSelectedIds();
            selectedDates = calendar.getmSelectedDayList();
            Intent intent = new Intent();
            // isFilter is true when at least one device or one date is chosen; for example, no
            // devices and one date gives true, and nothing selected gives false.
            intent.putExtra("isFilter", !CollectionUtils.isEmpty((Collection<?>) selectedDevices)
                    || !CollectionUtils.isEmpty((Collection<?>) selectedDates));
            intent.putStringArrayListExtra("selectedDevice", selectedDevices);
            intent.putStringArrayListExtra("selectedDate", selectedDates);
            // The result code is 1, and the caller's onActivityResult receives both lists.
            setResult(SecurityMessageFilterActivity.RESULT_FILTER, intent);
            finish();
        }
    }
}
