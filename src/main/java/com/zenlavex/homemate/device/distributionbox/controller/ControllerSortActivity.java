/*
 * Lists the controllers that share the host device's extAddr in a drag-sortable list. Tapping a
 * row renames that controller. Tapping its search icon sends an identify command and highlights
 * the row. Dragging reorders the rows in the adapter. onCreate reads the rows from the local DAOs
 * and then queries device state over the network. Every network reply arrives in onResultReturn,
 * which may rewrite stored controller data and then calls loadDevices again. The right bar button
 * queries the states of deviceIds and, on success, posts ControllerListChangedEvent and closes the
 * screen.
 */
package com.zenlavex.homemate.device.distributionbox.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.api.QueryApi;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.bo.ControllerData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.dao.ControllerDataDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ControllerDataQueryEvent;
import com.zenlavex.homemate.prefs.DistributionPrefs;
import com.zenlavex.homemate.skin.theme.ThemeManager;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.DialogManager;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dragsortlistview.DragSortListView;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ControllerSortActivity extends BaseControlActivity implements ExtendedResultListener {

    private DragSortListView dragListView;
    private NavigationBar navigationBar;
    private ControllerSortAdapter adapter;
    /**
     * Status cache that onDeviceStatusChanged reads, instead of using the pushed parameters.
     */
    private DeviceStatusDao deviceStatusCache;
    /**
     * Row order as loaded; loadDevices replaces it with a new sorted list on every reload.
     */
    private List<String> deviceIds = new ArrayList<String>();

    private String uid;
    private String extAddr;
    /**
     * Keyed by device id. An entry may map to null when the DAO has no record.
     */
    private LinkedHashMap<String, DeviceStatus> statusMap = new LinkedHashMap<>();
    private LinkedHashMap<String, Device> deviceMap = new LinkedHashMap<>();
    private List<Device> devices = new ArrayList<>();

    /**
     * Row whose search icon was last tapped; the cmd 15 branch reads it to pick the row to
     * highlight.
     */
    private Device selectedDevice;
    private boolean needRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controller_sort);
        deviceStatusCache = DeviceStatusDao.getInstance();
        initViews();
        loadDevices();
        // Must run after loadDevices, because loadDevices sets uid and extAddr. If the inherited
        // device is null, both stay null here.
        HomeApi.queryDeviceState(uid, extAddr, this);
    }

    private void initViews() {
        dragListView = (DragSortListView) findViewById(R.id.controllerList);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        int themeColor = ThemeManager.getInstance().getThemeColor();
        navigationBar.setLeftTextColor(themeColor);
        navigationBar.setRightTextColor(themeColor);
        needRefresh = false;
    }

    private void loadDevices() {
        if (device != null) {
            uid = device.getUid();
            extAddr = device.getExtAddr();
            devices = DeviceDao.getInstance().queryDevicesByExtAddr(uid,
                    device.getExtAddr(), new boolean[] {true});
            DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
            DeviceDao dao = DeviceDao.getInstance();
            // The ids come from the controller data stored for these devices, not directly from
            // the device list.
            deviceIds = DeviceHelper2.sortDeviceIds(ControllerDataDao.getInstance().getDeviceIdsOf(devices));
            // Missing device or status records go into the maps as null. The adapter shows a blank
            // name and the closed icon for them.
            for (String did : deviceIds) {
                DeviceStatus status = deviceStatusDao.getStatusById(did);
                // This local shadows the inherited device field only inside the loop. The field is
                // used again below.
                Device device = dao.getDeviceById(did);
                deviceMap.put(did, device);
                statusMap.put(did, status);
            }
            // The adapter is built once. Later reloads, such as after a rename or a successful
            // query, only push new data into it.
            if (adapter == null) {
                dragListView.setDropListener(dropListener);
                adapter = new ControllerSortAdapter(device.getDeviceId(),
                        deviceIds, deviceMap, statusMap, this);
                dragListView.setAdapter(adapter);
                dragListView.setDragEnabled(true);//开启拖拽功能
            } else {
                adapter.updateData(deviceIds, statusMap);
            }

            // Set again on every reload, replacing the previous listener.
            dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    // This local is separate from the selectedDevice field, so renaming does not
                    // change which row gets highlighted.
                    final Device selectedDevice = adapter.getDevice(position);
                    final DialogFragmentTwoButton dialog = new DialogFragmentTwoButton();
                    dialog.setTitle(mContext.getString(R.string.change_name));
                    // Prefills the current name and limits input to 32 characters.
                    dialog.setEditText(selectedDevice.getDeviceName(), 32);
                    dialog.setLeftButtonText(mContext.getString(R.string.cancel));
                    dialog.setRightButtonText(mContext.getString(R.string.confirm));
                    dialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                        @Override
                        public void onLeftButtonClick(View view) {
                        }

                        @Override
                        public void onRightButtonClick(View view) {
                            final String name = dialog.getEditTextWithCompound();
                            if (!TextUtils.isEmpty(name)) {
                                showDialog();
                                // Renames by re-adding the device with its current room, type and
                                // IR id and only the name changed. The reply goes to
                                // onResultReturn, which reloads the list on success.
                                HomeApi.addDeviceToRoom(userName, uid,
                                        selectedDevice.getDeviceId(), name,
                                        selectedDevice.getDeviceType(),
                                        selectedDevice.getRoomId(),
                                        selectedDevice.getIrDeviceId(), null,
                                        ControllerSortActivity.this);
                            } else {
                                ToastUtil.showToastResId(R.string.device_setting_name_empty);
                            }
                        }
                    });
                    dialog.show(getFragmentManager(), "");
                }
            });
        }
    }

    /**
     * The adapter passes this activity as the search icon's click listener. The icon's tag holds
     * the row's Device, which may be null, and then nothing is sent.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (ClickUtil.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.searchView) {
            selectedDevice = (Device) view.getTag(R.id.tag_device);
            removeSelectedDevice();
        }
    }

    /**
     * Other devices' updates still reach here. The status is only stored and redrawn when the
     * cache has an entry for did.
     */
    @Override
    public void onDeviceStatusChanged(String UID, String did, int sn, int control,
                                      int mode, int power, int delay, int alarm, int voice, int mute,
                                      PayloadData pd) {
        DeviceStatus newStatus = deviceStatusCache.getStatusById(did);
        if (newStatus != null) {
            statusMap.put(did, newStatus);
            adapter.updateData(deviceIds, statusMap);
        }
    }

    /**
     * Sends the identify command for the selected device and does not remove anything. The reply
     * comes back to onResultReturn.
     */
    private void removeSelectedDevice() {
        if (selectedDevice != null) {
            showDialog();
            DeviceControlApi.identify(uid, selectedDevice.getDeviceId(), this);
        }
    }

    @Override
    public void onBarRightClick(View rightView) {
        // The progress dialog is shown before the branch, so on an empty list the screen finishes
        // with it still up.
        showDialog();
        if (!deviceIds.isEmpty()) {
            QueryApi.queryDeviceStates(uid, deviceIds,
                    new ExtendedResultListener() {
                        @Override
                        public void onResultReturn(BaseEvent event) {
                            dismissDialog();
                            if (event.isSuccess()) {
                                EventBus.getDefault().post(new ControllerListChangedEvent());
                                finish();
                            } else {
                                ToastUtil.showErrorCode(event.getResult());
                            }
                        }
                    });
        } else {
            finish();
        }
    }

    /**
     * Every reply dismisses the progress dialog first. A failed identify skips both success
     * branches and reaches the error toast at the bottom, like any other failure.
     */
    @Override
    public void onResultReturn(BaseEvent event) {
        dismissDialog();
        if (event.getCmd() == 15) { // 识别是否为对应设备(查找)
            if (event.isSuccess()) {
                if (adapter != null && selectedDevice != null) {
                    // Highlighting starts the adapter's 30-second search animation on that row.
                    adapter.setHighlightedId(selectedDevice.getDeviceId());
                }
                // 弹出查找成功的对话框
                if (!DistributionPrefs.isDeviceFound(uid)) {
                    DialogManager.showConfirmDialog(this, getString(R.string.controller_search_content),
                            getString(R.string.subscribe_success_never), getString(R.string.device_set_find_btn),
                            uid);
                }
            }
        } else if (event.isSuccess()) {
            if (event.getCmd() == 206) {
                // Replies with cmd 206 are cast to ControllerDataQueryEvent.
                ControllerDataQueryEvent qe = (ControllerDataQueryEvent) event;
                List<ControllerData> dataList = qe.getControllerDataList();
                // Stored data for this extAddr and family is cleared first, so a null or empty
                // list leaves nothing stored before the reload.
                ControllerDataDao.getInstance().deleteControllerData(extAddr, familyId);
                if (dataList != null && !dataList.isEmpty()) {
                    for (ControllerData data : dataList) {
                        ControllerDataDao.getInstance().saveField(data.getDeviceId(),
                                "mainsVoltage", data.getAttrValue());
                    }
                }
            }
            // Runs for every successful non-identify reply, including renames, so the list always
            // reflects the DAOs afterwards.
            loadDevices();
        }
        if (!event.isSuccess()) {
            ToastUtil.showErrorCode(event.getResult());
        }
    }

    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // The item is read before removal because removing shifts later positions, so "to"
            // indexes the shortened list. For example, in [A,B,C] from 0 to 2 removes A to give
            // [B,C], then inserts at 2 to give [B,C,A].
            if (from != to) {
                Device item = adapter.getDevice(from);
                adapter.removeItem(from);
                adapter.insertItem(item.getDeviceId(), to);
            }
        }
    };


}
