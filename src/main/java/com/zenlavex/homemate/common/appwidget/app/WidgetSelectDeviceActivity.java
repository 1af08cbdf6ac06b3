/*
 * Configuration screen for a single-device widget. It lists the current family's devices and
 * device groups, lets the user filter them by floor and room through a drop-down menu, and
 * finishes once a device is chosen. onCreate reads the widget id and sets a cancelled result in
 * advance. initViews then builds the floor list, the room list and the device list. A tap on a
 * device toggles its checkbox and its selection, and notifyWidgetAndFinish sets RESULT_OK and
 * broadcasts the chosen device to SingleDeviceWidgetProvider. The selection is kept both as Device
 * objects in selectedDevices and as id flags in checkedDeviceIds.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.group.GroupDevices;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.bind.adapter.DeviceListAdapter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import com.zenlavex.homemate.user.family.authority.device.FilterItemAdapter;
import com.zenlavex.homemate.util.DeviceSorter;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.DeviceFilterMenu;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class WidgetSelectDeviceActivity extends BaseActivity implements DeviceListAdapter.DeviceCheckListener {
    private Intent resultIntent;
    private List<Integer> appWidgetIds;
    /**
     * id of the app widget to be configured.
     **/
    private int appWidgetId;

    /**
     * Cleared when the family has exactly one floor: the floor tab is then left out and that floor
     * is preselected.
     */
    private boolean showFloorTab = true;
    private String familyId;
    private ArrayList<String> tabTitles = new ArrayList<>();
    private Floor selectedFloor;
    private Room selectedRoom;
    private FilterItemAdapter floorAdapter;
    private ListView roomListView;
    private FilterItemAdapter roomAdapter;
    private List<View> tabViews = new ArrayList<>();
    /**
     * Passed to the device adapter on every create and refresh; this class never fills it.
     */
    private LinkedHashMap<String, List<Device>> deviceGroups = new LinkedHashMap<>();
    private DeviceListAdapter deviceAdapter;
    /**
     * Devices shown as checked; toggleDeviceCheck keeps at most one entry here.
     */
    private ArrayList<Device> selectedDevices = new ArrayList<>();
    /**
     * Maps a device id to its checked flag, and a device preset through the intent starts as true.
     */
    private HashMap<String, Boolean> checkedDeviceIds = new HashMap<>();
    private RelativeLayout deviceListLayout;
    private LinearLayout emptyView;
    private List<Floor> floors;
    private List<Room> rooms;
    private TextView deviceCountText;
    private DeviceDao deviceDao;
    /**
     * The devices currently listed, replaced each time a filter is applied.
     */
    private List<Device> devices;
    /**
     * 所有设备
     */
    private List<Device> allDevices;
    NavigationBar navigationBar;
    DeviceFilterMenu deviceFilterMenu;
    /**
     * Device preset through the launching intent, if any.
     */
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        //set a cancelled result by default
        resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The cancelled result is set first, so leaving without a choice tells the widget host
        // that configuration did not complete.
        setResult(RESULT_CANCELED, resultIntent);
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        setContentView(R.layout.device_authority_setting_activity);

        // An optional preselected device under this exact key; only a Device instance is accepted,
        // and its id is marked checked.
        Serializable serializable = getIntent().getSerializableExtra("family_authroity_device_list_key");
        if (serializable != null && serializable instanceof Device) {
            device = (Device) serializable;
            if (device != null) {
                checkedDeviceIds.put(device.getDeviceId(), true);
            }
        }
        familyId = FamilyManager.getCurrentFamilyId();
        // With no current family, the activity finishes before any view is built.
        if (StringUtil.isEmpty(familyId)) {
            finish();
            return;
        }
        appWidgetIds = DeviceUtils.getSpecialTypeIds();
        initViews();
    }

    private void initViews() {
        deviceDao = DeviceDao.getInstance();
        floors = FloorDao.getInstance().getFloors(familyId);
        if (floors != null && floors.size() == 1) {
            showFloorTab = false;
            selectedFloor = floors.get(0);
        }

        if (showFloorTab) {
            // Tab order matters: the floor tab is at index 0 only when shown, and the room tab
            // follows it.
            tabTitles.add(this.getString(R.string.family_device_authority_type_floor));
        }
        tabTitles.add(this.getString(R.string.family_device_authority_type_room));

        deviceFilterMenu = (DeviceFilterMenu) findViewById(R.id.dropDownMenu);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getResources().getString(R.string.key_select_device));


        ListView floorListView = new ListView(this);
        floorListView.setDividerHeight(0);
        floorAdapter = new FilterItemAdapter<>(this, floors);
        floorListView.setAdapter(floorAdapter);

        roomListView = new ListView(this);
        roomListView.setDividerHeight(0);
        // Rooms are loaded here for selectedFloor, which is either the single floor or still null.
        loadRooms();

        if (showFloorTab) {
            tabViews.add(floorListView);
        }
        tabViews.add(roomListView);

        floorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                floorAdapter.setSelectedPosition(position);
                if (floors != null && floors.size() > 0) {
                    Floor floor = floors.get(position);
                    if (floor != null) {
                        if (selectedRoom != null) {
                            selectedRoom = null;
                            // Choosing a floor clears any room choice. Index 1 is the room tab,
                            // which holds because floor items are in the menu only when the floor
                            // tab is shown.
                            resetTab(1);
                        }
                        selectedFloor = floor;
                        deviceFilterMenu.setTabText(floor.getFloorName());
                        // true reloads the room list for the newly chosen floor.
                        refreshDeviceList(true);
                    }
                }
                deviceFilterMenu.closeMenu();
            }
        });

        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                roomAdapter.setSelectedPosition(position);
                if (rooms != null && rooms.size() > 0) {
                    Room room = rooms.get(position);
                    if (room != null) {
                        selectedRoom = room;
                        deviceFilterMenu.setTabText(room.getRoomName());
                        // false keeps the current room list, since a room was chosen from it.
                        refreshDeviceList(false);
                    }
                }
                deviceFilterMenu.closeMenu();
            }
        });

        // The first list covers every room in the family: each room is queried separately, and the
        // results are joined in room order.
        List<String> roomIds = RoomDao.getInstance().listRoomIdsByFamily(familyId);
        devices = queryDevicesByIds(roomIds, null);
        allDevices = queryDevicesByIds(roomIds, null);
        // Marks the preset device as selected if it appears in the list.
        restoreSelectedDevices(devices);


        View deviceView = getLayoutInflater().inflate(R.layout.device_authority_devicelist_activity, null);
        ListView deviceListView = (ListView) deviceView.findViewById(R.id.devices_lv);
        deviceListLayout = (RelativeLayout) deviceView.findViewById(R.id.show_list_layout);
        emptyView = (LinearLayout) deviceView.findViewById(R.id.emptyView);
        deviceCountText = (TextView) deviceView.findViewById(R.id.device_count);

        if (devices != null && devices.size() > 0) {
            deviceListLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            String deviceCount = getResources().getString(R.string.family_device_authority_device_count, String.valueOf(devices.size()));
            deviceCountText.setText(deviceCount);
            // Multi-select is off to match a single-device choice; the adapter is created only
            // when the first list is not empty.
            deviceAdapter = new DeviceListAdapter(this, devices, selectedDevices, null, "allRoom",
                    deviceGroups, this, 2);
            deviceAdapter.setMultiSelect(false);
            deviceListView.setAdapter(deviceAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            deviceListLayout.setVisibility(View.GONE);
        }

        // Tab titles and tab views are passed in the same order, with the device list as the
        // menu's content.
        deviceFilterMenu.setDeviceFilterMenu(tabTitles, tabViews, deviceView);
    }

    /**
     * Adds only the devices whose id is flagged true in checkedDeviceIds; an id flagged false is
     * skipped.
     */
    public void restoreSelectedDevices(List<Device> devices) {
        if (devices != null && devices.size() > 0) {
            for (Device device : devices) {
                if (device != null && checkedDeviceIds.containsKey(device.getDeviceId())) {
                    if (checkedDeviceIds.get(device.getDeviceId())) {
                        selectedDevices.add(device);
                    }
                }
            }
        }
    }

    public void resetTab(int position) {
        // Position 0 resets the floor list selection, position 1 resets the room list selection,
        // and other positions reset only the tab text.
        deviceFilterMenu.resetTabText(tabTitles, position);
        switch (position) {
            case 0:
                floorAdapter.setSelectedPosition(-1);
                floorAdapter.notifyDataSetChanged();
                break;
            case 1:
                roomAdapter.setSelectedPosition(-1);
                roomAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter menu and only then leaves the screen.
        if (deviceFilterMenu.isShowing()) {
            deviceFilterMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    private List<Device> queryDevices(String roomId, String icon) {
        // Merges the room's plain devices, ordered by creation time, with its device groups turned
        // into Device objects, then sorts the merged list with DeviceSorter.
        List<Device> rwDevice = deviceDao.queryDevicesWithFilter(familyId, roomId, icon, DeviceUtils.getOrderByCreateTimeClause(), true);
        List<Device> gwDeviceList = GroupDevices.groupsToDevices(
                DeviceGroupDao.getInstance().getGroupsByRoom(FamilyManager.getCurrentFamilyId(), roomId, 4, false));
        rwDevice.addAll(gwDeviceList);
        return DeviceSorter.sortDevices(rwDevice);
    }

    private List<Device> queryDevicesByIds(List<String> roomIds, String icon) {
        // Returns null, not an empty list, when roomIds is null or empty; blank room ids are
        // skipped.
        List<Device> devices = null;
        if (roomIds != null && roomIds.size() > 0) {
            devices = new ArrayList<Device>();
            for (String roomId : roomIds) {
                if (!StringUtil.isEmpty(roomId)) {
                    List<Device> orderByDevicesList = queryDevices(roomId, icon);
                    if (orderByDevicesList != null && orderByDevicesList.size() > 0) {
                        devices.addAll(orderByDevicesList);
                    }
                }
            }
        }
        return devices;
    }

    private void refreshDeviceList(boolean isQueryRoomList) {
        // A chosen room with an id wins over the floor, the floor's rooms come next, and with
        // neither the list is empty. For example, floor F then room R shows only R; picking F
        // again clears R and shows all of F's rooms.
        if (selectedFloor != null) {
            if (selectedRoom != null && !StringUtil.isEmpty(selectedRoom.getRoomId())) {
                devices = queryDevices(selectedRoom.getRoomId(), null);
            } else {
                List<String> roomIds = RoomDao.getInstance().listRoomIdsByFloor(selectedFloor.getFloorId());
                devices = queryDevicesByIds(roomIds, null);
            }
        } else if (selectedRoom != null && !StringUtil.isEmpty(selectedRoom.getRoomId())) {
            devices = queryDevices(selectedRoom.getRoomId(), null);
        } else {
            devices = null;
        }
        // An empty or null result shows the empty view and leaves the adapter's earlier rows
        // untouched.
        if (devices != null && devices.size() > 0) {
            deviceListLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            String deviceCount = getResources().getString(R.string.family_device_authority_device_count, String.valueOf(devices.size()));
            deviceCountText.setText(deviceCount);
            deviceAdapter.refresh(true, devices, selectedDevices, null, "allRoom",
                    deviceGroups);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            deviceListLayout.setVisibility(View.GONE);
        }
        if (isQueryRoomList) {
            loadRooms();
        }

    }

    public void loadRooms() {
        // selectedFloor may be null here, when several floors exist and none is chosen yet.
        rooms = RoomManagerDao.getInstance().getRoomsForFloor(selectedFloor, familyId);
        // The room adapter is created once, and later calls swap its items.
        if (roomAdapter == null) {
            roomAdapter = new FilterItemAdapter<Room>(this, rooms);
            roomListView.setAdapter(roomAdapter);
        } else {
            roomAdapter.setItems(rooms);
        }
    }

    @Override
    public void onMainDeviceClick(View view, Device device) {
        Logger2.getActionLogger().logInfo("点击主设备:" + device.getDeviceName());
        // Main devices use the cbDevice checkbox, and sub-devices use cbSubDevice.
        toggleDeviceCheck(view, device, R.id.cbDevice);
    }

    @Override
    public void onSubDeviceClick(View view, Device device) {
        Logger2.getActionLogger().logInfo("点击子设备：" + device.getDeviceName());
        toggleDeviceCheck(view, device, R.id.cbSubDevice);
    }

    /**
     * 切换设备选中状态
     *
     * @param view    view
     * @param device  设备
     * @param checkId 选中控件的id
     */
    private void toggleDeviceCheck(View view, Device device, int checkId) {
        CheckBox cbDevice = (CheckBox) view.findViewById(checkId);
        // performClick flips the row's checkbox so it matches the new selection.
        cbDevice.performClick();

        int size = selectedDevices.size();
        int index = -1;
        String deviceId = device.getDeviceId();
        // Linear search by device id for an existing selection.
        for (int i = 0; i < size; i++) {
            Device d = selectedDevices.get(i);
            if (deviceId.equals(d.getDeviceId())) {
                index = i;
                break;
            }
        }
        // A device found in the list was selected, so it is deselected. Otherwise any earlier
        // choice is replaced by this device, which keeps at most one selected.
        if (index >= 0) {
            selectedDevices.remove(index);
            checkedDeviceIds.put(device.getDeviceId(), false);
        } else {
            checkedDeviceIds.put(device.getDeviceId(), true);
            selectedDevices.clear();
            selectedDevices.add(device);
        }
        deviceAdapter.refresh(false, devices, selectedDevices, null, "allRoom",
                deviceGroups);
        // The activity finishes only if a device is now selected; a deselect leaves the list empty
        // and the screen open.
        notifyWidgetAndFinish();
    }

    private void notifyWidgetAndFinish() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }

        // The widget id is read from the intent extras again, defaulting to -1.
        int appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

        //提交后应该将应该将保存的数据刷新到Widget界面上
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        if (selectedDevices != null && selectedDevices.size() > 0) {
            setResult(RESULT_OK, resultValue);

            Intent intent = new Intent();
            intent.setClass(mContext, SingleDeviceWidgetProvider.class);
            intent.setAction("action_single_device_update_ui");
            intent.putExtra("device", selectedDevices.get(0));
            intent.putExtra("extra_appwidget_id", appWidgetId);
            // An explicit broadcast to SingleDeviceWidgetProvider, with the chosen device and
            // widget id, lets the provider draw that widget.
            mContext.sendBroadcast(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
