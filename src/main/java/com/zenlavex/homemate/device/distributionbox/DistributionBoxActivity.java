/*
 * The main page for a distribution box. It lists the box's visible child devices together with
 * their stored controller data. onCreate registers for events and table loads, starts a status
 * poll every 30 seconds, and adds a data fragment chosen by the device type. Each onResume first
 * checks that the main breaker is configured, then loads the child devices into shared maps,
 * builds or refreshes the adapter, and queries the status of each listed controller. Replies are
 * saved to ControllerDataDao, and refreshAdapter reads the listed ids back from there. Leaving a
 * type-104 box clears its stored controller data. onDestroy unregisters everything and stops the
 * timer.
 */
package com.zenlavex.homemate.device.distributionbox;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.bo.ControllerData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.dao.ControllerDataDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.distributionbox.controller.ControllerActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ControllerDataQueryEvent;
import com.zenlavex.homemate.event.ControllerSortEvent;
import com.zenlavex.homemate.event.DataChangedEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.model.devicecontrol.ControllerDataQuery;
import com.zenlavex.homemate.model.devicecontrol.DistributionBoxCacheQuery;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.MyListView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 配电箱控制器主页
 */
public class DistributionBoxActivity extends BaseControlActivity implements
        ExtendedResultListener, LoadTableManager.LoadTableListener {
    public static final String KEY_IS_DISTRIBUTION = "key_is_distribution";
    private NavigationBar navigationBar;
    private MyListView controllerListView;
    private DistributionBoxAdapter adapter;
    /**
     * The timer runs refreshTask on its own background thread and is cancelled in onDestroy.
     */
    Timer refreshTimer = new Timer();
    private List<Device> devices = new ArrayList<>();
    private List<String> deviceIds = new ArrayList<>();
    private String extAddr;
    /**
     * Both maps are keyed by device id and filled in loadDevices. A repeated id overwrites its
     * entry. onDeviceStatusChanged later replaces status entries.
     */
    private LinkedHashMap<String, DeviceStatus> statusMap = new LinkedHashMap<>();
    private LinkedHashMap<String, Device> deviceMap = new LinkedHashMap<>();
    private DeviceStatusDao deviceStatusDao;
    /**
     * 排序后的deviceId缓存
     */
    private List<String> cachedDeviceIds = new ArrayList<>();
    // 定时查询设备状态
    TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            // Runs off the UI thread every 30 s, but only for device type 64. A run that happens
            // before loadDevices has set extAddr does nothing.
            if (isVisible() && !TextUtils.isEmpty(extAddr) && device != null && device.getDeviceType() == 64) {
                HomeApi.queryDeviceState(uid, extAddr, DistributionBoxActivity.this);
            }
        }
    };
    private ScrollView scrollView;
    /**
     * Lets checkMainBreak open the setup screen only once. If the user comes back with the breaker
     * still unset, the page closes.
     */
    private boolean firstLaunch = true;
    private boolean baseViewsEnabled = true;

    private BaseFragment dataFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_box);
        // Registered here and unregistered in onDestroy, so event and table-load callbacks can
        // arrive while the page is alive.
        registerEvent(this);
        LoadTableManager.getInstance(this).addListener(this);
        deviceStatusDao = DeviceStatusDao.getInstance();
        if (refreshTimer != null) {
            // First run has no delay, then one run every 30,000 ms.
            refreshTimer.schedule(refreshTask, 0, 30 * 1000);
        }
        Logger2.getBinLogger().logDebug(device);
        initViews();
    }

    /**
     * Runs at each onResume, before any loading. A null device closes the page. A main box with no
     * "general_gate" setting closes the page for users outside the family; family users get the
     * setup screen on the first pass.
     */
    private void checkMainBreak() {
        if (device != null) {
            // 配电箱主开关 未设置
            if (DeviceHelper2.isDistributionBoxMain(device) && DeviceSettingDao.getInstance().findByDeviceAndParam(deviceId, "general_gate") == null) {
                if (!FamilyManager.isCurrentUserInFamily()) {
                    ToastUtil.showToastResId(R.string.no_set_main_break);
                    finish();
                    return;
                }

                if (!firstLaunch) {
                    finish();
                } else {
                    firstLaunch = false;
                    Intent intent = new Intent(this, SetMainBreakActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("from", "DistributionBoxActivity");
                    startActivity(intent);
                }
            }
        } else {
            finish();
        }
    }

    private void initViews() {
        controllerListView = (MyListView) findViewById(R.id.controllerList);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        scrollView = (ScrollView) findViewById(com.danale.sdk.R.id.scrollView);
        scrollView.smoothScrollTo(0, 20);
        baseViewsEnabled = false;
        // 无权限进入配电箱主页时，无法进入设备设置, 但是可以进入控制器
        int rightImageVisibilityState = FamilyManager.isCurrentUserInFamily() ? View.VISIBLE : View.INVISIBLE;
        navigationBar.setRightImageVisibilityState(rightImageVisibilityState);
        // Type 64 gets the first data fragment, and any other type, or a null device, gets the V2
        // fragment. Both receive the device as an argument.
        if (device != null && device.getDeviceType() == 64) {
            dataFragment = new DistributionBoxDataFragment();
        } else {
            dataFragment = new DistributionBoxV2DataFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        dataFragment.setArguments(bundle);
        // commitAllowingStateLoss does not throw if the state has already been saved.
        getFragmentManager().beginTransaction().add(R.id.fragmentContent, dataFragment).commitAllowingStateLoss();

    }

    /**
     * Called on each onResume, so the maps and the item listener are set up again every time the
     * page comes back.
     */
    private void loadDevices() {
        if (device != null) {
            extAddr = device.getExtAddr();
            devices = DeviceDao.getInstance().queryDevicesByExtAddr(uid, extAddr, true);
            // Inside this loop, device and uid are locals that shadow the fields, so uid here is
            // the child's device id. After the loop, the fields are in use again.
            for (Device device : devices) {
                if (isEndpointHidden(device.getEndpoint())) {
                    continue;
                }
                String uid = device.getDeviceId();
                DeviceStatus deviceStatus = deviceStatusDao.getStatusById(device.getDeviceId());
                deviceIds.add(uid);
                deviceMap.put(uid, device);
                statusMap.put(uid, deviceStatus);
            }

            // The first call builds the adapter with the box's own id as the gate row and starts
            // the first data fetch by type. Later calls only refresh the ids and statuses.
            if (adapter == null) {

                // The displayed ids are those of the shown devices (the box itself left out) that
                // have stored controller data.
                cachedDeviceIds = DeviceHelper2.sortDeviceIds(ControllerDataDao.getInstance().getDeviceIdsOf(new ArrayList<>(deviceMap.values())));
                adapter = new DistributionBoxAdapter(device.getDeviceId(), cachedDeviceIds, deviceMap, statusMap);
                controllerListView.setAdapter(adapter);
                // Type 64 asks for state with this activity as the listener, so the reply arrives
                // in onResultReturn. Other types read the cache, and the reply goes to
                // cacheListener.
                if (device != null && device.getDeviceType() == 64) {
                    HomeApi.queryDeviceState(uid, extAddr, this);
                } else {
                    // the readings of the box and its circuits, which the list shows
                    DistributionBoxCacheQuery.getInstance().setEventDataListener(cacheListener);
                    DistributionBoxCacheQuery.getInstance().queryCache(uid, device.getDeviceId(), extAddr);
                }
            } else {
                refreshAdapter();
                adapter.updateData(cachedDeviceIds, statusMap);
            }
        }
        controllerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Device device = adapter.getDevice(position);
                // The box's own row opens device settings, and only for family members. Every
                // other row opens the controller screen for that device.
                if (device != null && device.getDeviceId().equals(adapter.getGateUid())) {
                    // 进入配电箱设置，必须有权限
                    if (FamilyManager.isCurrentUserInFamily()) {
                        Intent intent = new Intent(DistributionBoxActivity.this, BaseDeviceSettingActivity.class);
                        intent.putExtra("device", device);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(DistributionBoxActivity.this, ControllerActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
            }
        });

        navigationBar.setBarRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBarRightClick(v);

            }
        });

    }

    /**
     * 判断端点是否隐藏
     */
    private boolean isEndpointHidden(int endpoint) {
        if (device != null && device.getDeviceType() == 64) {
            return endpoint <= 1;
        } else if (device != null && device.getDeviceType() == 104) {
            return endpoint <= 0;
        }
        return true;
    }


    /**
     * Needs the adapter built first. It re-reads which of the mapped devices have stored
     * controller data and sorts those ids, hides both divider lines when none are left, and hands
     * the ids to the adapter.
     */
    private void refreshAdapter() {
        cachedDeviceIds = DeviceHelper2.sortDeviceIds(ControllerDataDao.getInstance().getDeviceIdsOf(new ArrayList<>(deviceMap.values())));
        Logger2.getBinLogger().logDebug("deviceIdsCache=" + cachedDeviceIds.size());
        if (cachedDeviceIds.size() <= 0) {
            findViewById(com.danale.sdk.R.id.line1).setVisibility(View.GONE);
            findViewById(R.id.line2).setVisibility(View.GONE);
        } else {
            findViewById(com.danale.sdk.R.id.line1).setVisibility(View.VISIBLE);
            findViewById(R.id.line2).setVisibility(View.VISIBLE);
        }
        adapter.updateUids(cachedDeviceIds);
    }


    @Override
    public void onResume() {
        super.onResume();
        checkMainBreak();
        if (isFinishingOrDestroyed()) {
            return;
        }
        loadDevices();
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
        if (adapter != null) {
            refreshAdapter();
        }
        if (device != null) {
            DeviceHelper2.loadSingleEnergyMonth(familyId, device.getUid(), device.getExtAddr());
        }
        queryDeviceStatus();
    }


    /**
     * Sends one query per listed id, with attribute 4162. An empty list sends nothing, and replies
     * go to queryListener.
     */
    private void queryDeviceStatus() {
        if (!CollectionUtils.isEmpty(cachedDeviceIds)) {
            for (String deviceId : cachedDeviceIds) {
                HomeApi.queryDeviceStatus(uid, deviceId, 4162, queryListener);
            }
        }
    }

    /**
     * Each successful reply is saved as the device's "power" field and the list is redrawn. Failed
     * replies are ignored.
     */
    private ExtendedResultListener queryListener = new ExtendedResultListener() {
        @Override
        public void onResultReturn(BaseEvent event) {
            if (event.isSuccess()) {
                DistributionBoxDataQueryEvent distributionBoxDataQueryEvent = (DistributionBoxDataQueryEvent) event;
                DistributionBoxData distributionBoxData = distributionBoxDataQueryEvent.getDistributionBoxData();
                ControllerDataDao.getInstance().saveField(distributionBoxData.getDeviceId(), "power", distributionBoxData.getAttrValue());
                adapter.notifyDataSetChanged();
            }
        }
    };

    /** The box's cached readings came: the circuits that read a voltage are listed. */
    private ExtendedResultListener cacheListener = new ExtendedResultListener() {
        @Override
        public void onResultReturn(BaseEvent event) {
            if (event.isSuccess() && !isFinishingOrDestroyed() && adapter != null) {
                refreshAdapter();
                queryDeviceStatus();
            }
        }
    };

    /**
     * Reads the stored status for the device, not the values passed in. If nothing is stored, the
     * change is skipped.
     */
    @Override
    public void onDeviceStatusChanged(String uid, String deviceId, int powerStatus, int bright, int hue,
                                      int saturation, int colorTemp, int colorTempStatus, int deviceTiming,
                                      int deviceDelay, PayloadData payloadData) {
        DeviceStatus deviceStatus = deviceStatusDao.getStatusById(deviceId);
        if (deviceStatus != null) {
            statusMap.put(deviceId, deviceStatus);
            adapter.updateData(cachedDeviceIds, statusMap);
        }
    }


    /**
     * Handles the reply to the type-64 state query. It casts the reply to ControllerDataQueryEvent
     * and ignores it once the page is finishing.
     */
    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        if (!isFinishingOrDestroyed()) {
            if (baseEvent.isSuccess()) {
                ControllerDataQueryEvent queryEvent = (ControllerDataQueryEvent) baseEvent;
                List<ControllerData> controllerDataList = queryEvent.getControllerDataList();
                onControllerDataReturned(controllerDataList);
            }
        }
    }

    /**
     * 排序后刷新
     */
    public void onEventMainThread(ControllerSortEvent controllerSortEvent) {
        // The id order is read again after a sort, so the list follows the new order.
        refreshAdapter();
    }

    public void onEventMainThread(DataChangedEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears this box's stored controller data before saving the new list, storing each entry's
     * value as "mainsVoltage". The listed ids are then rebuilt from the stored data. A null or
     * empty list leaves nothing stored, so no rows are shown.
     */
    public void onControllerDataReturned(List<ControllerData> controllerDataList) {
        ControllerDataDao.getInstance().deleteByExtAddr(extAddr, deviceId);
        if (controllerDataList != null && !controllerDataList.isEmpty()) {
            for (ControllerData controllerData : controllerDataList) {
                ControllerDataDao.getInstance().saveField(controllerData.getDeviceId(), "mainsVoltage", controllerData.getAttrValue());
            }
        }
        refreshAdapter();
    }

    @Override
    public void onBarLeftClick(View v) {
        onLeaveScreen();
        super.onBarLeftClick(v);
    }

    @Override
    public void onBackPressed() {
        onLeaveScreen();
        super.onBackPressed();
    }

    /**
     * Only type 104 clears its stored controller data and the adapter caches here. This runs
     * before the base back handling, so the next visit fetches fresh data.
     */
    private void onLeaveScreen() {
        if (device != null && device.getDeviceType() == 104) {
            ControllerDataDao.getInstance().deleteByDeviceId(deviceId);
            if (adapter != null) {
                adapter.clearDeviceCaches();
            }
        }
    }

    @Override
    public void onDestroy() {
        ControllerDataQuery.getInstance().unregister();
        DistributionBoxCacheQuery.getInstance().setEventDataListener(null);
        unregisterEvent(this);
        LoadTableManager.getInstance(this).removeListener(this);
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(LoadTarget loadTarget, boolean isEffective, int successType) {
        if (successType == 0) {
            if (isEffective) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
