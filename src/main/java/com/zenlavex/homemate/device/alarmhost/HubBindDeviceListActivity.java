/*
 * Lists the devices tied to one hub uid, taken from the "device" extra, within the current family.
 * A drop-down menu narrows the list by floor and room. onResume rebuilds the filter views and
 * starts a background load of the devices in all family rooms. That result is posted to
 * messageHandler, which builds the RoomDeviceAdapter on the main thread. Filter taps then query
 * DeviceListUtils on the main thread in refreshDevices and feed that adapter. Tapping a device
 * opens its settings screen.
 */
package com.zenlavex.homemate.device.alarmhost;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.hub.RoomDeviceAdapter;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import com.zenlavex.homemate.user.family.authority.device.FilterItemAdapter;
import com.zenlavex.homemate.util.DeviceListUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.DeviceFilterMenu;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class HubBindDeviceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private static final int MSG_LOAD_DEVICES = 1;
    private NavigationBar navigationBar;
    private String familyId;
    private Floor selectedFloor;
    private Room selectedRoom;
    private List<Floor> floorList;
    private List<Room> roomList;
    private DeviceFilterMenu filterMenu;
    private ListView roomTypeListView;
    private FilterItemAdapter floorAdapter;
    private FilterItemAdapter roomTypeAdapter;
    private RoomDeviceAdapter mDeviceBindListAdapter;
    private List<Device> devices;
    private RelativeLayout deviceListLayout;
    private TextView emptyText;
    private TextView deviceCountText;
    private DeviceDao deviceDao;
    /**
     * Set to false when the family has exactly one floor, and never set back to true while the
     * activity lives.
     */
    private boolean showFloorTab = true;
    /**
     * Tab titles and drop-down views are kept in matching order; initViews clears and refills both
     * on each call.
     */
    private ArrayList<String> menuTabDataList = new ArrayList<String>();
    private List<View> popViewList = new ArrayList<View>();
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_authority_setting_activity);
        // Without the device there is no hub uid to filter by, so the screen closes.
        device = (Device)getIntent().getSerializableExtra("device");
        if(device == null){
            finish();
            return;
        }
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        uid =device.getUid();
        familyId = FamilyCache.getCurrentFamilyId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress bar stays until messageHandler receives the load result.
        navigationBar.showLoadProgressBar();
        // Runs on every resume, recreating the menu, adapters and device list view before the load
        // whose result lands in the new list view.
        initViews();
        loadDevices();
    }

    private void initViews() {
        deviceDao = DeviceDao.getInstance();
        floorList = FloorDao.getInstance().getFloors(familyId);
        // With one floor, the floor tab is hidden, so the room tab is the only tab. With two or
        // more floors, or none, the floor tab comes first and the room tab second.
        if (floorList != null && floorList.size() == 1) {
            showFloorTab = false;
            selectedFloor = floorList.get(0);
        }
        menuTabDataList.clear();
        popViewList.clear();
        if (showFloorTab) {
            menuTabDataList.add(getString(R.string.family_device_authority_type_floor));
        }
        menuTabDataList.add(getString(R.string.family_device_authority_type_room));
        filterMenu = (DeviceFilterMenu)findViewById(R.id.dropDownMenu);
        navigationBar.setCenterTitleText(getResources().getString(R.string.zigbee_device_count));
        ListView floorListView = new ListView(this);
        floorListView.setDividerHeight(0);
        floorAdapter = new FilterItemAdapter(this, floorList);
        floorListView.setAdapter(floorAdapter);
        roomTypeListView = new ListView(this);
        roomTypeListView.setDividerHeight(0);
        // Fills the room choices for the current selectedFloor, which is null unless a floor was
        // preselected or picked earlier.
        refreshRooms();
        if (showFloorTab) {
            popViewList.add(floorListView);
        }
        popViewList.add(roomTypeListView);
        floorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Picking a floor clears any chosen room and resets tab 1's title. It then reloads
                // the devices and, through refreshDevices(true), the room choices for the new
                // floor.
                floorAdapter.setSelectedPosition(position);
                if (floorList != null && floorList.size() > 0) {
                    Floor floor = floorList.get(position);
                    if (floor != null) {
                        if (selectedRoom != null) {
                            selectedRoom = null;
                            resetTab(1);
                        }
                        selectedFloor = floor;
                        filterMenu.setTabText(floor.getFloorName());
                        refreshDevices(true);
                    }
                }
                filterMenu.closeMenu();
            }
        });

        roomTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                roomTypeAdapter.setSelectedPosition(position);
                if (roomList != null && roomList.size() > 0) {
                    Room roomType = roomList.get(position);
                    if (roomType != null) {
                        selectedRoom = roomType;
                        filterMenu.setTabText(roomType.getRoomName());
                        // A room choice keeps the floor; false leaves the room list unchanged.
                        refreshDevices(false);
                    }
                }
                filterMenu.closeMenu();
            }
        });
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent and handed to the filter menu as its content area below the
        // tabs.
        View layout = inflater.inflate(R.layout.hub_bind_devicelist_activity, null);
        deviceList_lv = (ListView)layout.findViewById(R.id.devices_lv);
        deviceList_lv.setOnItemClickListener( this);
        deviceListLayout = (RelativeLayout) layout.findViewById(R.id.show_list_layout);
        emptyText = (TextView) layout.findViewById(R.id.empty_text);
        deviceCountText = (TextView) layout.findViewById(R.id.device_count);
        deviceCountText.setVisibility(View.GONE);
        filterMenu.setDeviceFilterMenu(menuTabDataList, popViewList, layout);
    }

    /**
     * Restores the tab's default title and clears its list highlight with -1. Only positions 0
     * (floor list) and 1 (room list) have a highlight to clear.
     */
    public void resetTab(int position) {
        filterMenu.resetTabText(menuTabDataList, position);
        switch (position) {
            case 0:
                floorAdapter.setSelectedPosition(-1);
                floorAdapter.notifyDataSetChanged();
                break;
            case 1:
                roomTypeAdapter.setSelectedPosition(-1);
                roomTypeAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (filterMenu.isShowing()) {
            filterMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A room with a non-empty id takes priority. Otherwise a selected floor expands to all of its
     * room ids, and with neither selection the list is empty. For example, a floor with no room
     * selected gives every device of that floor's rooms for this uid.
     */
    private void refreshDevices(boolean isFloorSelect) {
        if (selectedFloor != null) {
            if (selectedRoom != null && !StringUtil.isEmpty(selectedRoom.getRoomId())) {
                devices = DeviceListUtils.getDevicesForAddress(familyId, selectedRoom.getRoomId(), uid);
            } else {
                List<String> roomIds = RoomDao.getInstance().listRoomIdsByFloor(selectedFloor.getFloorId());
                devices = DeviceListUtils.getDevicesForUids(roomIds, familyId, uid);
            }
        } else {
            if (selectedRoom != null && !StringUtil.isEmpty(selectedRoom.getRoomId())) {
                devices = DeviceListUtils.getDevicesForAddress(familyId, selectedRoom.getRoomId(), uid);
            } else {
                devices = null;
            }
        }
        if (devices != null && devices.size() > 0) {
            deviceListLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            deviceCountText.setText(getResources().getString(R.string.family_device_authority_device_count, String.valueOf(devices.size())));
            // The adapter only exists after an initial load that found at least one device. Before
            // that, a non-empty filter result is logged and not shown.
            if (mDeviceBindListAdapter != null) {
                mDeviceBindListAdapter.updateDevices(devices, "allRoom");
            } else {
                Logger2.getCommLogger().logWarn("Fail to refresh device list,beacause mDeviceBindListAdapter is null.");
            }
        } else {
            emptyText.setVisibility(View.VISIBLE);
            deviceListLayout.setVisibility(View.GONE);
        }
        // After a floor change, the room choices are rebuilt for the new floor.
        if (isFloorSelect) {
            refreshRooms();
        }
    }

    private String uid;
    private ListView deviceList_lv;

    /**
     * Runs the database queries on an executor thread and hands the list to the main thread
     * through a message.
     */
    private void loadDevices() {
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                List<String> roomIds = RoomDao.getInstance().listRoomIdsByFamily(familyId);
                List<Device> loadedDevices = DeviceListUtils.getDevicesForUids(roomIds, familyId, uid);
                Message msg = messageHandler.obtainMessage(MSG_LOAD_DEVICES);
                msg.obj = loadedDevices;
                // Drops any earlier result still undelivered, so only the newest load is applied.
                messageHandler.removeMessages(MSG_LOAD_DEVICES);
                messageHandler.sendMessage(msg);
            }
        });
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DEVICES:
                    navigationBar.cancelLoadProgressBar();
                    devices = (List<Device>) msg.obj;
                    if (devices != null && devices.size() > 0) {
                        deviceListLayout.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        deviceCountText.setText(getResources().getString(R.string.family_device_authority_device_count, String.valueOf(devices.size())));
                        // A new adapter is built for each non-empty load and attached to the list
                        // view inflated by the latest initViews.
                        mDeviceBindListAdapter = new RoomDeviceAdapter(HubBindDeviceListActivity.this,devices,"allRoom");
                        deviceList_lv.setAdapter(mDeviceBindListAdapter);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        deviceListLayout.setVisibility(View.GONE);
                    }
                    break;
            }

        }
    };

    /**
     * Replacing roomTypeAdapter also drops any room highlight; a null selectedFloor is passed
     * through to the query as is.
     */
    public void refreshRooms() {
        RoomManagerDao roomManagerDao = RoomManagerDao.getInstance();
        roomList = roomManagerDao.getRoomsForFloor(selectedFloor, familyId);
        roomTypeAdapter = new FilterItemAdapter(this, roomList);
        roomTypeListView.setAdapter(roomTypeAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The device is read from the tapped row's tag, not looked up by position.
        Device device = (Device) view.getTag(R.id.tag_device);
        Intent intentSetting = new Intent(HubBindDeviceListActivity.this, BaseDeviceSettingActivity.class);
        intentSetting.putExtra("device", device);
        startActivity(intentSetting);
    }
}
