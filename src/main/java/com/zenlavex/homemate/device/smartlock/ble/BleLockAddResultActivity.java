/*
 * Shows the outcome of adding a Bluetooth lock and drives the next step from two buttons, whose
 * roles depend on the add_result_type extra read in onCreate. In success mode one button opens the
 * member page and the other checks over Bluetooth whether the lock has joined a hub. In failed
 * mode the buttons either retry the alarm gateway or go to the lock page. When the link is down,
 * each button first connects through connectToDeviceWithCallback and carries on in its onDone
 * callback. Join results may lead to a hub bind-status query or a family hub online-status query,
 * and the three request objects are fields reused across taps and stopped in onDestroy.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.ble.QueryJoinStatusRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.bluetooth.BluetoothLockManager;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatusRequest;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 蓝牙锁添加到App后的结果页面
 */
public class BleLockAddResultActivity extends BaseBleConnectActivity {
    /**
     * 蓝精灵添加成功
     */
    public static final int ADD_RESULT_TYPE_SUCCESS = 1;
    public static final int ADD_RESULT_TYPE_FAILED = 2;
    @BindView(R.id.addDeviceTip)
    TextView addDeviceTip;
    @BindView(R.id.btn_add_later)
    Button btn_add_later;
    @BindView(R.id.btn_add_lock_user)
    Button btn_add_lock_user;
    @BindView(R.id.ll_add_ble_hub)
    LinearLayout ll_add_ble_hub;
    @BindView(R.id.tv_add_result)
    TextView tv_add_result;
    /**
     * Set once in onCreate; every branch of onViewClicked switches on it to pick the button's
     * action.
     */
    private int addResultType;

    /**
     * Shared by queryJoinStatus and reconnectAlarmGateway; each stops it and replaces its listener
     * before querying, so only the latest caller's listener handles results.
     */
    QueryJoinStatusRequest joinStatusRequest;
    HubBindStatusRequest hubBindStatusQuery;//查询Hub绑定状态
    /**
     * Created on first use in queryHubOnlineStatus with its result handler built in, then reused
     * for later queries.
     */
    OnlineStatusRequest hubOnlineStatusQuery;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_lock_add_result);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // A missing extra means success mode. showConnectFailPage restarts this page with
        // FAILED.
        addResultType = intent.getIntExtra("add_result_type", ADD_RESULT_TYPE_SUCCESS);
        // Every button path reads the device's Bluetooth address, so the page closes at once when
        // there is no device.
        if (device == null) {
            Logger2.getDeviceLogger().logError("the device is null");
            finish();
            return;
        }
        if (addResultType == ADD_RESULT_TYPE_SUCCESS) {
            ll_add_ble_hub.setVisibility(View.GONE);
            //蓝精灵添加成功
            String tip = getString(R.string.btn_add_success) + device.getDeviceName();
            addDeviceTip.setText(tip);
            // The themed success icon is put above the tip only when a topic colour is saved;
            // otherwise the tip keeps the drawables the layout gives it.
            if (!StringUtil.isEmpty(AppSettingUtil.getTopicColor())) {
                Drawable selectDrawable = ThemeDrawableFactory.getInstance().getApSuccessDrawable(mContext);
                // setCompoundDrawables draws nothing without bounds, unlike
                // setCompoundDrawablesWithIntrinsicBounds, so the bounds are taken from the
                // drawable's minimum size.
                selectDrawable.setBounds(0, 0, selectDrawable.getMinimumWidth(), selectDrawable.getMinimumHeight());
                addDeviceTip.setCompoundDrawables(null, selectDrawable, null, null);
            }
        } else {
            // Failed mode reuses the same two buttons with new labels, hides the success tip and
            // shows the hub section with the alarm gateway hint.
            ll_add_ble_hub.setVisibility(View.VISIBLE);
            addDeviceTip.setVisibility(View.GONE);
            btn_add_lock_user.setText(R.string.ap_config_reconnect_go);
            btn_add_later.setText(R.string.btn_connect_later);
            tv_add_result.setText(R.string.ble_lock_add_alarm_gateway_tips);
        }

        //设置btn_add_later按钮
        int topicColor = ContextCompat.getColor(getApplicationContext(), R.color.gray_normal);
        Drawable buttonDrawable = ThemeDrawableFactory.getInstance().createRoundStrokeButtonDrawable(mContext, topicColor);
        btn_add_later.setBackgroundDrawable(buttonDrawable);
        int white = ContextCompat.getColor(getApplicationContext(), R.color.white);
        ColorStateList stateList = ThemeDrawableFactory.getInstance().createColorStateList(topicColor, white, topicColor, topicColor);
        btn_add_later.setTextColor(stateList);

        // Pairs with userDefaultStatusBar returning false, so the page colours its own status bar
        // here.
        int statusBarColor = ContextCompat.getColor(getApplicationContext(), R.color.common_background);
        StatusBarHelper.applyStatusBarColor(this, statusBarColor, true);
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @OnClick({R.id.btn_add_later, R.id.btn_add_lock_user})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add_later:
                // Success mode checks whether the lock joined a hub. When already connected the
                // dialog is raised here; otherwise onBleConnecting raises it during the connect.
                if (addResultType == ADD_RESULT_TYPE_SUCCESS) {
                    //蓝牙锁添加成功跳转到连接报警网关页面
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
                } else {
                    // Failed mode: this button goes straight to the lock's main page and closes
                    // this one.
                    IntentUtil.startDeviceActivityClearingMain(this, SmartLockActivity.class, device);
                    finish();
                }
                break;
            case R.id.btn_add_lock_user:
                //添加门锁用户
                if (addResultType == ADD_RESULT_TYPE_SUCCESS) {
                    if (BleUartManager.getInstance().isConnected(device.getBlueExtAddr())) {
                        // No dialog is raised on this path, so there is nothing to dismiss.
                        startAddMemberActivity();
                    } else {
                        connectToDeviceWithCallback(device.getBlueExtAddr(), new BluetoothLockManager.ConnectCallback() {
                            @Override
                            public void onDone() {
                                // Dismisses the dialog that onBleConnecting raised for this
                                // connect before the member page opens.
                                dismissDialog();
                                startAddMemberActivity();
                            }
                        });
                    }
                } else {
                    //重连报警网关
                    if (BleUartManager.getInstance().isConnected(device.getBlueExtAddr())) {
                        // Failed mode asks for the join status again to choose between the alarm
                        // gateway page and a check for online hubs.
                        showDialog();
                        reconnectAlarmGateway();
                    } else {
                        connectToDeviceWithCallback(device.getBlueExtAddr(), new BluetoothLockManager.ConnectCallback() {
                            @Override
                            public void onDone() {
                                reconnectAlarmGateway();
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBleConnecting() {
        super.onBleConnecting();
        showDialog();
    }

    @Override
    protected void onBleConnectError() {
        // The dialog is removed before the base class handles the error.
        dismissDialog();
        super.onBleConnectError();
    }

    @Override
    protected void onBleRetry() {
        super.onBleRetry();
        // A retry from the base class leaves this page for the lock page instead of staying here.
        IntentUtil.startDeviceActivityClearingMain(this, SmartLockActivity.class, device);
        finish();
    }

    @Override
    protected void onPermissionDenied() {
        // When permission is denied the flow falls back to the lock page and closes this one.
        IntentUtil.startDeviceActivityClearingMain(this, SmartLockActivity.class, device);
        finish();
    }

    private void queryJoinStatus() {
        // A lock already recorded as a hub device skips the query and goes straight to its page.
        boolean isInHub = device != null && DeviceTypeHelper.isHubDevice(getApplicationContext(), device.getUid());
        if (isInHub) {
            Logger2.getDeviceLogger().logInfo((Object) "\u5df2\u7ecf\u662fEmber\u4e3b\u673a\u4e86\uff0c\u76f4\u63a5\u8df3\u5230\u64cd\u4f5c\u9875");
            dismissDialog();
            IntentUtil.startDeviceActivityClearingMain(BleLockAddResultActivity.this, SmartLockActivity.class, device);
            finish();
            return;
        }
        if (joinStatusRequest == null) {
            joinStatusRequest = new QueryJoinStatusRequest();
        }
        // Stops any query still running from an earlier tap before the listener is replaced.
        joinStatusRequest.stop();
        joinStatusRequest.setListener(new QueryJoinStatusRequest.JoinStatusListener() {
            @Override
            public void onResult(int result, int status, int joinStatus) {
                // A nonzero result, not joined, and status 23 all go through openFailOrLockPage.
                // Statuses 20 to 22 go to failed mode. Any other status while joined leaves the
                // query running and the dialog up.
                if (result == 0) {
                    if (joinStatus == 1) {// 已加入
                        if (status == 23) {//HUB绑定成功
                            joinStatusRequest.stop();
                            openFailOrLockPage();
                        } else if (status == 21 || status == 22 || status == 20) {//HUB绑定中、搜索不到HUB,扫描二维码失败
                            joinStatusRequest.stop();
                            showConnectFailPage();
                        }
                    } else if (joinStatus == 0) {//未加入
                        joinStatusRequest.stop();
                        openFailOrLockPage();
                    }
                } else {
                    joinStatusRequest.stop();
                    openFailOrLockPage();
                }
            }

            @Override
            public void onResultWithUid(int status, String uid, int extra1, int extra2) {
                // Results that carry a UID go to handleHubStatus, which may go on to a bind-status
                // query.
                handleHubStatus(status, uid);
            }
        });
        joinStatusRequest.queryJoinStatus();
    }

    private void reconnectAlarmGateway() {
        if (joinStatusRequest == null) {
            joinStatusRequest = new QueryJoinStatusRequest();
        }
        joinStatusRequest.stop();
        joinStatusRequest.setListener(new QueryJoinStatusRequest.JoinStatusListener() {
            @Override
            public void onResult(int result, int status, int joinStatus) {
                // Unlike queryJoinStatus, the first result of any kind ends this query and removes
                // the dialog.
                dismissDialog();
                joinStatusRequest.stop();
                if (result == 0) {
                    if (joinStatus == 1) {// 已加入
                        // The alarm gateway page opens without finishing this one, so this page
                        // stays beneath it.
                        IntentUtil.startDeviceActivity(BleLockAddResultActivity.this, AddAlarmGateWayActivity.class, device);
                    } else if (joinStatus == 0) {//未加入
                        // Not joined: check whether any hub in the current family is online before
                        // the config page can open.
                        queryHubOnlineStatus();
                    }
                } else {
                    // A nonzero result is shown as a Bluetooth failure toast, and the page stays
                    // as it is.
                    ToastUtil.showFailType(FailType.BLE, result);
                }
            }

            @Override
            public void onResultWithUid(int result, String uid, int extra1, int extra2) {

            }
        });
        joinStatusRequest.queryJoinStatus();
    }

    /**
     * This page is restarted in failed mode for the same device, and the current instance
     * finishes.
     */
    private void showConnectFailPage() {
        dismissDialog();
        //跳转到配网失败页面
        Intent intent = new Intent();
        intent.putExtra("device", device);
        // The new instance reads this extra in onCreate and sets up failed mode.
        intent.putExtra("add_result_type", ADD_RESULT_TYPE_FAILED);
        IntentUtil.startActivityWithIntent(this, BleLockAddResultActivity.class, intent);
        finish();
    }

    /**
     * Opens the member page with type_to 1 and keeps this page in the back stack.
     */
    private void startAddMemberActivity() {
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.putExtra("type_to", 1);
        IntentUtil.startActivityWithIntent(this, BleAddMemberActivity.class, intent);
    }

    @Override
    protected void onDestroy() {
        // The three reused requests are stopped here, because their callbacks start pages and
        // finish this one.
        if (joinStatusRequest != null) {
            joinStatusRequest.stop();
        }
        if (hubBindStatusQuery != null) {
            hubBindStatusQuery.stopSearch();
        }
        BaseRequest.stopRequests(hubOnlineStatusQuery);
        super.onDestroy();

    }

    /**
     * The empty body never calls super, so back does nothing, and the page is left only through
     * its buttons or the Bluetooth callbacks.
     */
    @Override
    public void onBackPressed() {
        // 禁用返回键
    }

    /**
     * 查询Hub的绑定状态
     */
    private void queryHubBindStatus(final int bleStatus, final String uid) {
        // The query takes a list, which here holds only the uid reported by the lock.
        List<String> uidList = new ArrayList<>();
        uidList.add(uid);
        if (hubBindStatusQuery == null) {
            hubBindStatusQuery = new HubBindStatusRequest(getApplicationContext());
        }
        // Stops any earlier search before the callback is replaced.
        hubBindStatusQuery.stopSearch();
        hubBindStatusQuery.setCallback(new HubBindStatusRequest.BindStatusCallback() {
            @Override
            public void onResult(int result, List<HubBindStatus> hubBindStatuses) {
                Logger2.getHmDebugLogger().logDebug((Object) ("result:" + result + ",hubBindStatuses:" + hubBindStatuses));
                if (result == 0) {
                    int bindStatus = 0;
                    // Each pass overwrites bindStatus, so the last entry decides. An empty list
                    // keeps 0 and leads to failed mode.
                    for (HubBindStatus hubBindStatus : hubBindStatuses) {
                        bindStatus = hubBindStatus.getBindStatus();
                    }
                    if (bindStatus != 4) {
                        showConnectFailPage();
                    } else {
                        dismissDialog();
                        //已经是Ember主机了
                        boolean isInHub = device != null && DeviceTypeHelper.isHubDevice(getApplicationContext(), device.getUid());
                        // Example: with bleStatus 19 and bind status 4, a device recorded as a hub
                        // whose uid matches the reported one opens the lock page. The same case
                        // with bleStatus 20 falls to failed mode.
                        if (bleStatus == 19 && isInHub && device.getUid().equals(uid)) {//bleStatus=19说明已加入,且家庭有此主机设备
                            //已经是Ember主机了，直接跳到操作页
                            IntentUtil.startDeviceActivityClearingMain(BleLockAddResultActivity.this, SmartLockActivity.class, device);
                            finish();
                        } else {
                            showConnectFailPage();
                        }
                    }
                } else {
                    // A failed bind query does not count as a failure; the flow falls back to the
                    // lock page.
                    Logger2.getHmDebugLogger().logWarn("Fail to query hub bind status");
                    IntentUtil.startDeviceActivityClearingMain(BleLockAddResultActivity.this, SmartLockActivity.class, device);
                    finish();
                }
            }
        });
        hubBindStatusQuery.queryBindStatus(uidList);
    }

    private void handleHubStatus(final int status, final String uid) {
        Logger2.getDeviceLogger().logVerbose("handleHub::::::status:" + status + ",uid:" + uid);
        // Only these two statuses are checked further. Without a uid there is nothing to query, so
        // failed mode follows.
        if (status == 19 || status == 20) {//已加入、扫描二维码失败
            if (TextUtils.isEmpty(uid)) {
                showConnectFailPage();
            } else {
                //查询绑定情况
                queryHubBindStatus(status, uid);
            }
        } else if (status == 322) {//NO_SEARCH_ZIGBEE
            showConnectFailPage();
        } else {
            // Any other status is only logged and changes nothing here.
            Logger2.getDeviceLogger().logError("\u4e0d\u5904\u7406\u5176\u4ed6\u60c5\u51b5\u7684\u6570\u636e\uff0c\u5728\u67e5\u8be2\u72b6\u6001\u65f6\u5df2\u5904\u7406\u8fc7");
        }
    }

    /**
     * With an online member it goes to failed mode; otherwise it opens the lock page without
     * finishing this one.
     */
    private void openFailOrLockPage() {
        // In the first branch the dialog is left to showConnectFailPage, which dismisses it.
        if (DeviceUtils.hasOnlineMember()) {
            showConnectFailPage();
        } else {
            dismissDialog();
            IntentUtil.startDeviceActivityClearingMain(this, SmartLockActivity.class, device);
        }
    }

    /**
     * 查询当前家庭主机的在线状态，有在线主机时跳到组网页面
     */
    private void queryHubOnlineStatus() {
        if (hubOnlineStatusQuery == null) {
            // The handler is built only once. Later calls reuse this request and stop earlier
            // result processing before asking again.
            hubOnlineStatusQuery = new OnlineStatusRequest() {
                @Override
                protected void onStatusResult(int result, Map<String, Integer> hubOnlineStatuses) {
                    super.onStatusResult(result, hubOnlineStatuses);
                    dismissDialog();
                    if (result == 0) {
                        if (!CollectionUtils.isEmpty(hubOnlineStatuses)) {
                            Set<Map.Entry<String, Integer>> entries = hubOnlineStatuses.entrySet();
                            Iterator<Map.Entry<String, Integer>> iterator = entries.iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, Integer> next = iterator.next();
                                String uid = next.getKey();
                                Integer status = next.getValue();
                                // The first entry with status 1 and a valid uid opens the network
                                // config page and returns, skipping the offline toast and the log
                                // below. Example: for entries with statuses 0 then 1, the second
                                // one opens it.
                                if (status.intValue() == 1 && DeviceTypeHelper.isValidUid(uid)) {
                                    //此时有主机连上了
                                    Logger2.getDeviceLogger().logError("\u5f00\u59cb\u53ef\u4ee5\u5230\u7ec4\u7f51\u9875\u9762\u53bb\u4e86");
                                    IntentUtil.startDeviceActivity(BleLockAddResultActivity.this, BleDeviceConfig2Activity.class, device);
                                    return;
                                }
                            }
                        }
                        // Reached when the map is empty or no entry passed the check, so the
                        // gateway is reported offline.
                        ToastUtil.showToastResId(R.string.gateway_offline);
                    } else {
                        ToastUtil.showErrorCode(result);
                    }
                    // Logged only when no online hub was found.
                    Logger2.getCommLogger().logWarn("result:" + result + ",hubOnlineStatuses:" + hubOnlineStatuses);
                }
            };
        }
        hubOnlineStatusQuery.stopProcessResult();

        // Asks for the online status of the current family's hubs.
        hubOnlineStatusQuery.requestOnlineStatus(FamilyManager.getCurrentFamilyId());
    }
}
