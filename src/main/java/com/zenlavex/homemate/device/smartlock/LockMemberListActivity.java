/*
 * Shows the member list of a smart lock and, during first setup, checks whether the lock has
 * joined a hub. onResume picks the data source. Locks for which isType107Device, isSpecialDeviceK
 * or isType130Device holds get DoorUserBind records, loaded by loadBoundMembers into a
 * LockMemberAdapter. Other locks get DoorUserData records in a MemberAdapter, and a tap on a row
 * opens the matching member settings page. The done buttons connect over BLE if needed and then
 * run queryJoinStatus, whose callbacks, sometimes after a hub bind-status lookup, open either
 * SmartLockActivity or the add-result page. The two request objects are shared fields that
 * releaseManagers stops, and onDestroy may reconnect the Wi-Fi that was current when the page was
 * created.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.ble.QueryJoinStatusRequest;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.device.hub.HubUpgradeManager;
import com.zenlavex.homemate.device.smartlock.ble.BaseBleConnectActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleAddMemberActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleLockAddResultActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleLockMemberSetActivity;
import com.zenlavex.homemate.device.smartlock.ble.CommonBleConnectActivity;
import com.zenlavex.homemate.device.smartlock.ble.firmware.FirmwareUpdateManager;
import com.zenlavex.homemate.device.smartlock.bluetooth.BluetoothLockManager;
import com.zenlavex.homemate.device.smartlock.bluetooth.LockGuideHelper;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatusRequest;
import com.zenlavex.homemate.model.lock.apcontrol.QueryDoorUsersCommand;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the inherited device field and on showDialog, dismissDialog,
 * connectToDeviceWithCallback and the BLE callbacks from BaseBleConnectActivity; the page cannot
 * work without a device, so onResume finishes it when none is set.
 */
public class LockMemberListActivity extends BaseBleConnectActivity {
    private ListView listView;
    private NavigationBar navigationBar2;
    private Button doneButton;
    private Button emptyDoneButton;
    private View emptyView;
    private TextView emptyText;
    private TextView setUserTipView;
    /**
     * Rebuilt on every onResume for locks outside the three BLE families, from the door users
     * stored for the device id.
     */
    MemberAdapter memberAdapter;
    /**
     * Created once on the first showMembers call and reused afterwards, so the list view keeps the
     * same adapter across reloads.
     */
    LockMemberAdapter bindMemberAdapter;
    /**
     * Holds the list last passed to showMembers; item clicks index into it by position, so it must
     * stay in step with what bindMemberAdapter shows.
     */
    private List<DoorUserBind> doorUserBinds;

    /**
     * 初始设置流程：不允许返回，并显示完成按钮
     */
    public final static int TYPE_SETUP = 1;
    private int type;   //进入页面的类型

    /**
     * Also used in onDestroy to read the SSID at the moment the page closes.
     */
    private WifiHelper apConfigHelper;
    /**
     * Read once in onCreate, before any add-member flow can switch the phone to the device
     * hotspot, so it records the network to return to.
     */
    private String savedWifiSsid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_member_list);
        emptyView = findViewById(R.id.emptyView);
        listView = (ListView) findViewById(R.id.listView);
        navigationBar2 = (NavigationBar) findViewById(R.id.navigationBar);
        setUserTipView = (TextView) findViewById(R.id.tv_set_user_tip);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        doneButton = (Button) findViewById(R.id.btnDone);
        emptyDoneButton = (Button) findViewById(R.id.btnEmptyDone);
        doneButton.setOnClickListener(this);
        emptyDoneButton.setOnClickListener(this);
        setUserTipView.setOnClickListener(this);


        // A missing extra gives 0, which is not TYPE_SETUP, so back navigation works and both done
        // buttons stay hidden.
        type = getIntent().getIntExtra("type_to", 0);


        //ap相关初始化
        apConfigHelper = new WifiHelper(this);
        savedWifiSsid = apConfigHelper.getCurrentSsid();
    }

    /**
     * Runs on every onResume and only changes the navigation bar, tip link and empty-state text
     * for the BLE lock families; other locks keep the layout defaults.
     */
    private void initBleLockView() {
        if (device != null && (DeviceTypeHelper.isType107Device(device) || DeviceTypeHelper.isSpecialDeviceK(device))

                || DeviceTypeHelper.isType130Device(device)) {
            // Hiding the back arrow and text matches onBackPressed, which ignores back during
            // setup, so the done buttons are the only way forward.
            if (type == TYPE_SETUP) {
                navigationBar2.getLeftImageView().setVisibility(View.GONE);
                navigationBar2.getLeftTextView().setVisibility(View.GONE);
            }

            // Only isType107Device locks get an add button, and the model then picks the Wi-Fi
            // path or the BLE path for adding a member.
            if (DeviceTypeHelper.isType107Device(device)) {
                navigationBar2.setRightImage(R.drawable.nav_add);
                navigationBar2.getRightImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DeviceTypeHelper.getInstance().isType107Model(device.getModel())) {
                            addMemberOverWifi();
                        } else {
                            addMemberOverBle();
                        }
                    }
                });
            }

            // The flag-3 model is tested first, so a device that also passes isType130Device gets
            // the c1 empty text and keeps the tip link's default text.
            if (DeviceTypeHelper.getInstance().isFlag3Model(device.getModel())) {//c1门锁
                setUserTipView.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.zenlavex_c1_lock_no_member);
            } else if (DeviceTypeHelper.isType130Device(device)) {
                setUserTipView.setVisibility(View.VISIBLE);
                setUserTipView.setText(Html.fromHtml("<u>" + getResources().getString(R.string.h1_lock_manager_guide_title) + "</u>"));
                emptyText.setText(getResources().getString(R.string.ble_lock_no_member));
            } else {
                setUserTipView.setVisibility(View.GONE);
                emptyText.setText(R.string.ble_lock_no_member);
            }
            emptyText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_normal));
            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.pic_no_ble_member);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size before attaching it above the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            emptyText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.margin_x4));
            emptyText.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * Refused with a toast while a lock firmware upgrade or a hub upgrade is running. Otherwise it
     * opens the add page directly when the phone and lock share a Wi-Fi network. If they do not,
     * it opens LockConnectActivity and passes the add page's class name as the target to open once
     * connected.
     */
    private void addMemberOverWifi() {
        if (!FirmwareUpdateManager.getInstance().queryUpgradeRunning()
                && !HubUpgradeManager.getInstance().isDeviceUpdating(device)) {
            if (WifiUtil.isDeviceOnSameWifi(this, device)) {
                //同wifi,直接跳到添加成员页面
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("type_to", type);
                IntentUtil.startActivityWithIntent(this, BleAddMemberActivity.class, intent);
            } else {
                //不在同wifi,先跳到连接页面,连接后再跳到添加成员页面
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("target_to_activity", BleAddMemberActivity.class.getName());
                IntentUtil.startActivityWithIntent(this, LockConnectActivity.class, intent);
            }
        } else {
            ToastUtil.showToast(getString(R.string.rom_upgrading_try_later));
        }
    }


    /**
     * Same upgrade guard as the Wi-Fi path, but it checks the lock's BLE link, not the network.
     */
    private void addMemberOverBle() {
        if (!FirmwareUpdateManager.getInstance().queryUpgradeRunning()
                && !HubUpgradeManager.getInstance().isDeviceUpdating(device)) {

            Intent intent = new Intent();

            // Any pending join-status or bind-status query is stopped before leaving, so its
            // callback cannot later open the result page and finish this one.
            releaseManagers();

            // When the link is down, CommonBleConnectActivity receives the add page's class name
            // under type_to_when_connect and opens that page after connecting.
            if (!BleUartManager.getInstance().isConnected(device.getBlueExtAddr())) {
                // 未连接，先跳到连接页面
                intent.putExtra("type_to_when_connect", BleAddMemberActivity.class.getName());
                intent.putExtra("device", device);
                IntentUtil.startActivityWithIntent(this, CommonBleConnectActivity.class, intent);
            } else {
                intent.putExtra("device", device);
                intent.putExtra("type_to", type);
                IntentUtil.startActivityWithIntent(this, BleAddMemberActivity.class, intent);
            }
        } else {
            ToastUtil.showToast(getString(R.string.rom_upgrading_try_later));
        }
    }


    @Override
    public void onBackPressed() {
        // During setup the back key is logged and swallowed.
        if (type == TYPE_SETUP) {
            Logger2.getMainLogger().logInfo("no back, do nothing");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every later step dereferences device, so a missing device ends the page here.
        if (device == null) {
            finish();
            return;
        }
        // Called on each resume so that changes made on pages opened from here show up when the
        // user returns.
        initBleLockView();
        // Uses the same three family checks as initBleLockView, so the empty-state styling and the
        // bound-member data always apply to the same devices.
        if (DeviceTypeHelper.isType107Device(device)
                || DeviceTypeHelper.isSpecialDeviceK(device)
                || DeviceTypeHelper.isType130Device(device)) {
            loadBoundMembers();
        } else {//普通门锁的用户列表
            navigationBar2.setCenterTitleText(getString(R.string.smart_lock_member_set));
            String deviceId = "";
            if (device != null) {
                deviceId = device.getDeviceId();
            }
            // The adapter is built even for an empty or null list, but it is attached only when
            // there is at least one member. Otherwise the empty view replaces the list.
            List<DoorUserData> doorUserDatas = DoorUserDao.getInstance().listByDeviceId(deviceId);
            memberAdapter = new MemberAdapter(doorUserDatas);
            if (doorUserDatas != null && doorUserDatas.size() > 0) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(memberAdapter);
            } else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        // The listener is replaced on each resume. Its branches follow the device family, so a row
        // position refers to doorUserBinds for the BLE families and to memberAdapter for other
        // locks.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (DeviceTypeHelper.isType107Device(device)) {
                    Intent intent = new Intent();
                    intent.putExtra("ble_door_user", (Serializable) doorUserBinds.get(position));
                    intent.putExtra("device", device);
                    IntentUtil.startActivityWithIntent(LockMemberListActivity.this, BleLockMemberSetActivity.class, intent);
                } else if (DeviceTypeHelper.isType130Device(device) || DeviceTypeHelper.isSpecialDeviceK(device)) {
                    Intent intent = new Intent();
                    intent.putExtra("ble_door_user", (Serializable) doorUserBinds.get(position));
                    intent.putExtra("device", device);
                    IntentUtil.startActivityWithIntent(LockMemberListActivity.this, BleLockMemberSetActivity.class, intent);
                } else {
                    DoorUserData doorUserData = memberAdapter.getMember(position);
                    Intent intent = new Intent();
                    intent.putExtra("doorUserData", doorUserData);
                    intent.putExtra("device", device);
                    IntentUtil.startActivityWithIntent(LockMemberListActivity.this, LockMemberSetActivity.class, intent);
                }
            }
        });
    }

    /**
     * The query key depends on the device. A 107-type model is queried by uid, a 130-type device
     * by the device itself, and other locks, such as the K type, by extAddr. The first test checks
     * the model, not isType107Device.
     */
    private void loadBoundMembers() {
        navigationBar2.setCenterTitleText(getString(R.string.title_ble_member_list));
        List<DoorUserBind> list;
        if (DeviceTypeHelper.getInstance().isType107Model(device.getModel())) {  //107门锁
            list = DoorUserBindDao.getInstance().queryByUid(device.getUid());
        }else if (DeviceTypeHelper.isType130Device(device)) {
            list = DoorUserBindDao.getInstance().queryByDevice(device);
        } else {
            list = DoorUserBindDao.getInstance().queryByExtAddr(device.getExtAddr());
        }
        // In setup exactly one done button is shown: doneButton under a non-empty list, or
        // emptyDoneButton inside the empty view. Outside setup both stay hidden.
        if (list != null && list.size() > 0) {
            emptyDoneButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (type == TYPE_SETUP) {
                doneButton.setVisibility(View.VISIBLE);
            } else {
                doneButton.setVisibility(View.GONE);
            }
        } else {
            listView.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            if (type == TYPE_SETUP) {
                emptyDoneButton.setVisibility(View.VISIBLE);
            } else {
                emptyDoneButton.setVisibility(View.GONE);
            }
        }
        // Called even for an empty or null list, so doorUserBinds and the adapter drop members
        // that have been removed.
        showMembers(list);

    }

    private void showMembers(List<DoorUserBind> list) {
        doorUserBinds = list;
        // On the first call the adapter is attached to listView. Later calls only swap its data,
        // which keeps the scroll position.
        if (bindMemberAdapter == null) {
            bindMemberAdapter = new LockMemberAdapter(list);
            listView.setAdapter(bindMemberAdapter);
        } else {
            bindMemberAdapter.setUsers(list);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnEmptyDone:
            case R.id.btnDone:
                // When already connected, the progress dialog is shown here and the query starts
                // at once. Otherwise the dialog comes from onBleConnecting, and onDone starts the
                // query after the link is up.
                if (BleUartManager.getInstance().isConnected(device.getBlueExtAddr())) {
                    showDialog();
                    queryJoinStatus();
                } else {
                    connectToDeviceWithCallback(device.getBlueExtAddr(), new BluetoothLockManager.ConnectCallback() {

                        @Override
                        public void onDone() {
                            queryJoinStatus();
                        }
                    });
                }
                break;
            // Opens the lock guide; this link is visible only for the flag-3 model and 130-type
            // devices.
            case R.id.tv_set_user_tip:
                LockGuideHelper.openLockGuide(this, device);
                break;
        }
    }

    @Override
    protected void onBleConnecting() {
        super.onBleConnecting();
        // Shows progress for the whole connect-then-query sequence started by the done buttons.
        showDialog();
    }

    @Override
    protected void onBleConnectError() {
        super.onBleConnectError();
        // Only the dialog is closed on error, so the user stays on this page and can press done
        // again.
        dismissDialog();
    }

    @Override
    protected void onBleRetry() {
        super.onBleRetry();
        // A retry leaves the setup flow and opens the lock's main page, clearing the stack.
        IntentUtil.startDeviceActivityClearingMain(this, SmartLockActivity.class, device);
    }

    @Override
    protected void onDestroy() {
        // Only for 107-type models: it asks the lock for its door users again, then decides
        // whether to leave the device hotspot.
        if (device != null && DeviceTypeHelper.getInstance().isType107Model(device.getModel())) {
            QueryDoorUsersCommand.initHandler().query(device.getUid());
            String currentSsid = apConfigHelper.getCurrentSsid();
            boolean isOnApWifi = false;//判断当前连接的wifi是否是设备AP热点
            if (!IdValidator.isEmpty(currentSsid)) {
                isOnApWifi = currentSsid.equals(ApConstants.HOMEMATE_AP_SSID);
            }

            boolean needReconnectWifi = false;//判断是否需要自动回连原来的wifi
            if (!IdValidator.isEmpty(savedWifiSsid)) {
                // Example: if savedWifiSsid was the user's home network and the phone is now on
                // HOMEMATE_AP_SSID, it reconnects to the home network without a password. If the
                // saved SSID was the hotspot itself, or was empty, nothing is reconnected.
                needReconnectWifi = !savedWifiSsid.equals(ApConstants.HOMEMATE_AP_SSID) && isOnApWifi;
            }
            if (needReconnectWifi) {
                String logInfo = "需要自动回连wifi=" + savedWifiSsid;
                Logger2.getWifiLogger().logInfo((Object) logInfo);
                apConfigHelper.connectNoPassword(savedWifiSsid);
            } else {
                Logger2.getWifiLogger().logInfo((Object) "不需要自动回连wifi");
            }
        }

        super.onDestroy();
        // Stops both requests last, so no pending callback runs against the destroyed page.
        releaseManagers();
    }

    private void queryJoinStatus() {
        boolean isHub = false;
        if (device != null) {
            // If the phone already treats this uid as a hub, no query is needed and the page goes
            // straight to the lock's main page.
            isHub = DeviceTypeHelper.isHubDevice(getApplicationContext(), device.getUid());
        }
        if (isHub) {
            Logger2.getMainLogger().logInfo((Object) "已经是Ember主机了，直接跳到操作页");
            dismissDialog();
            IntentUtil.startDeviceActivityClearingMain(this, SmartLockActivity.class, device);
            finish();
            return;
        }
        // The request object is reused while it is alive, but its listener is replaced on each
        // call.
        if (joinStatusRequest == null) {
            joinStatusRequest = new QueryJoinStatusRequest();
        }
        joinStatusRequest.setListener(new QueryJoinStatusRequest.JoinStatusListener() {
            @Override
            public void onResult(int result, int joinStatus, int lockStatus) {
                // With result 0 and lockStatus 1, joinStatus 23 goes to the GPS check and 20, 21
                // or 22 go to the result page. Any other joinStatus leaves the request running. A
                // lockStatus other than 1 stops the request and goes to the GPS check, and a
                // nonzero result goes to the result page.
                if (result == 0) {
                    if (lockStatus == 1) {
                        if (joinStatus == 23) {
                            LockMemberListActivity.this.showAddResultIfGpsOn();
                            joinStatusRequest.stop();
                        } else if (joinStatus == 21 || joinStatus == 22 || joinStatus == 20) {
                            LockMemberListActivity.this.showAddResult();
                            joinStatusRequest.stop();
                        }
                    } else {
                        joinStatusRequest.stop();
                        LockMemberListActivity.this.showAddResultIfGpsOn();
                    }
                } else {
                    dismissDialog();
                    showAddResult();
                }
            }

            @Override
            public void onResultWithUid(int result, String uid, int direct, int reason) {
                // Uid-bearing results are handled separately by handleHubStatus.
                handleHubStatus(result, uid);
            }
        });
        joinStatusRequest.queryJoinStatus();
    }

    /**
     * cacheStatus is the join result (19 or 20) that started this lookup, and it is checked again
     * once the bind status arrives.
     */
    private void queryHubBindStatus(final int cacheStatus, final String uid) {
        List<String> uids = new ArrayList<>();
        uids.add(uid);
        if (hubBindStatusManager == null) {
            hubBindStatusManager = new HubBindStatusRequest(getApplicationContext());
        }
        // Ends any earlier search before the new callback is installed, so only this lookup's
        // result is acted on.
        hubBindStatusManager.stopSearch();
        hubBindStatusManager.setCallback(new HubBindStatusRequest.BindStatusCallback() {
            @Override
            public void onResult(int code, List<HubBindStatus> list) {
                Logger2.getHmDebugLogger().logDebug((Object) ("result:" + code + ",hubBindStatuses:" + list));
                dismissDialog();
                if (code == 0) {
                    int bindStatus = 0;
                    // bindStatus ends as the last entry's value. An empty list leaves it at 0,
                    // which is not 4, so the result page opens.
                    for (HubBindStatus hubBindStatus : list) {
                        bindStatus = hubBindStatus.getBindStatus();
                    }
                    if (bindStatus != 4) {
                        showAddResult();
                    } else {
                        boolean isUiHub = false;
                        if (device != null) {
                            isUiHub = DeviceTypeHelper.isHubDevice(getApplicationContext(), device.getUid());
                        }
                        // The lock page opens only when bindStatus is 4, cacheStatus is 19, the
                        // phone treats the device uid as a hub and that uid equals the reported
                        // one. For example, cacheStatus 20 with bindStatus 4 still opens the
                        // result page.
                        if (cacheStatus == 19 && isUiHub && device.getUid().equals(uid)) {
                            IntentUtil.startDeviceActivityClearingMain(LockMemberListActivity.this, SmartLockActivity.class, device);
                            finish();
                        } else {
                            showAddResult();
                        }
                    }
                } else {
                    Logger2.getHmDebugLogger().logWarn("Fail to queury hub bind status");
                    // A failed lookup opens the lock page rather than the result page.
                    IntentUtil.startDeviceActivityClearingMain(LockMemberListActivity.this, SmartLockActivity.class, device);
                    finish();
                }

            }
        });
        hubBindStatusManager.queryBindStatus(uids);
    }

    /**
     * Shared by queryJoinStatus, the add-member paths and releaseManagers; it is set to null after
     * release, so the next query creates a new one.
     */
    QueryJoinStatusRequest joinStatusRequest;
    /**
     * Created lazily by queryHubBindStatus; like joinStatusRequest, it is set to null by
     * releaseManagers.
     */
    HubBindStatusRequest hubBindStatusManager;

    /**
     * Results 19 and 20 with a uid start a bind-status lookup that carries the result as
     * cacheStatus. The same results with an empty uid, or result 322, open the result page, and
     * any other value is only logged.
     */
    private void handleHubStatus(int result, String uid) {
        Logger2.getMainLogger().logInfo("handleHub::::::status:" + result + ",uid:" + uid);
        if (result == 19 || result == 20) {
            if (TextUtils.isEmpty(uid)) {
                showAddResult();
            } else {
                queryHubBindStatus(result, uid);
            }
        } else if (result == 322) {
            showAddResult();
        } else {
            Logger2.getMainLogger().logError("不处理其他情况的数据，在查询状态时已处理过");
        }
    }


    /**
     * With GPS on, the result page opens; with GPS off, the lock page opens.
     */
    private void showAddResultIfGpsOn() {
        // Each branch ends the dialog, since showAddResult dismisses it first.
        boolean isGpsEnable = ActivityUtil.isGpsEnabled(this);
        if (isGpsEnable) {
            showAddResult();
        } else {
            dismissDialog();
            // This branch does not finish this page, unlike showAddResult.
            IntentUtil.startDeviceActivityClearingMain(this, SmartLockActivity.class, device);
        }
    }

    /**
     * Always finishes this page after starting the result page with ADD_RESULT_TYPE_FAILED.
     */
    private void showAddResult() {
        dismissDialog();
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.putExtra("add_result_type", BleLockAddResultActivity.ADD_RESULT_TYPE_FAILED);
        IntentUtil.startActivityWithIntent(this, BleLockAddResultActivity.class, intent);
        finish();
    }

    /**
     * Each field is checked for null before it is stopped, so repeated calls from onDestroy and
     * the add-member paths do nothing extra.
     */
    private void releaseManagers() {
        if (joinStatusRequest != null) {
            joinStatusRequest.stop();
            joinStatusRequest = null;
        }
        if (hubBindStatusManager != null) {
            hubBindStatusManager.stopSearch();
            hubBindStatusManager = null;
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        Logger2.getMainLogger().logInfo((Object) ("onRefresh--" + event));
        // Reloads only for 130-type devices when the doorUserBind table has been loaded. Other
        // families refresh on the next onResume.
        if (isLoadedTables(event, "doorUserBind")) {
            if (DeviceTypeHelper.isType130Device(device)) {
                loadBoundMembers();
            }
        }
    }
}
