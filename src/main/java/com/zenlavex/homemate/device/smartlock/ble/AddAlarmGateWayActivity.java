/*
 * Drives the alarm-hub step of adding a Bluetooth smart lock. It connects to the lock over BLE if
 * needed, asks the lock for its Zigbee join status and, depending on the reported network status
 * or hub uid, shows a dialog or moves to the next activity. A hub uid first goes through an
 * optional firmware-version request, then a hub bind-status query, whose result picks between SSID
 * configuration, returning to the lock page and a "hub bound" dialog. A separate Handler-driven
 * loop re-queries the join status until status 23 is reported or the retry limit is reached. Every
 * request is kept in a field so it can be stopped before reuse and in onDestroy.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ble.ConnectRequest;
import com.zenlavex.homemate.ble.QueryJoinStatusRequest;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.bluetooth.BluetoothLockManager;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.ModifyDeviceRequest;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpgradeRequest;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatusRequest;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 智能锁添加流程中连接报警主机，并查询zigbee组网状态。
 */

public class AddAlarmGateWayActivity extends BaseBleConnectActivity {

    /**
     * Message code for the polling loop in handler; clearZigbeeInfo sends it at once and the
     * polling listener re-sends it after QUERY_INTERVAL_MS.
     */
    private static final int MSG_QUERY_STATUS = 1;

    /**
     * Delay between two polling queries, 2000 ms.
     */
    private static final int QUERY_INTERVAL_MS = 1000 * 2;
    /**
     * queryCount is incremented before this comparison, so starting from 0 the loop sends at most
     * five queries: responses 1 to 4 schedule a retry, and response 5 gives 5 > 4 and ends it,
     * after about 8 s of delays.
     */
    private static final int MAX_QUERY_COUNT = 4;
    private AppProductType productType;
    private AnimationDrawable hostAnimation;
   private int nwkStatus;

   private ImageView hostImageView;
   private Button nextButton;


    /**
     * At most one join-status request is live: startZigbeeConfig stops and replaces the previous
     * one, and onDestroy stops the last one.
     */
    QueryJoinStatusRequest zigbeeConfigHelper;
    ConnectRequest zigbeeClearer;
    HubBindStatusRequest hubBindStatusQuery;
    OnlineStatusRequest hubOnlineStatusQuery;
    FirmwareUpgradeRequest firmwareVersionQuery;
    /**
     * Shared by the hub-not-found, hub-bound and hub-offline dialogs; each one dismisses the
     * previous instance before creating its own, so only one of them is shown at a time.
     */
    CustomizeDialog dialog2;
    /**
     * Polling attempts made so far; reset to 0 only in clearZigbeeInfo before the first query of a
     * loop.
     */
    private int queryCount;

    /**
     * Created on the thread that builds the activity, so messages and the navigation they trigger
     * run on that thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_QUERY_STATUS) {
                // The polling listener replaces the default one in startZigbeeConfig, so 21/22
                // statuses and uid reports get no dialog during this loop.
                startZigbeeConfig(new QueryJoinStatusRequest.JoinStatusListener() {
                    @Override
                    public void onResult(int result, int nwkStatus, int paired) {
                        Logger2.getHankLogger().logInfo("第" + queryCount + "次查询zigbee组网状态：" + result + ",nwkStatus:" + nwkStatus + ",paired:" + paired);
                        // Removing pending messages first keeps a late response from leaving two
                        // retry messages queued.
                        handler.removeMessages(MSG_QUERY_STATUS);
                        if (zigbeeConfigHelper != null) {
                            zigbeeConfigHelper.stop();
                        }
                        queryCount++;
                        // Success is result 0 together with status 23; any other combination
                        // counts as a failed attempt.
                        if (result == 0 && nwkStatus == 23) {
                            hideLoadProgress();
                            ModifyDeviceRequest.modifyDeviceQuickly(device.getUid(), userName, device.getDeviceId(), 0);
                            IntentUtil.startDeviceActivity(AddAlarmGateWayActivity.this, BleDeviceConfig2Activity.class, device);
                        } else {
                            // When the limit is reached the flow still marks the device and
                            // continues to BleDeviceConfig2Activity, the same as on success.
                            if (queryCount > MAX_QUERY_COUNT) {
                                hideLoadProgress();
                                ModifyDeviceRequest.modifyDeviceQuickly(device.getUid(), userName, device.getDeviceId(), 0);
                                IntentUtil.startDeviceActivity(AddAlarmGateWayActivity.this, BleDeviceConfig2Activity.class, device);
                            } else {
                                handler.sendEmptyMessageDelayed(MSG_QUERY_STATUS, QUERY_INTERVAL_MS);
                            }
                        }
                    }

                    // Uid reports are ignored while polling.
                    @Override
                    public void onResultWithUid(int result, String uid, int rssi, int versionId) {

                    }
                });
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化界面
        setContentView(R.layout.ap_config1_activity);
        // productType may be null. Icon loading in initView checks for that.
        productType = new AppProductTypeDao().findByViewUrl(getApplicationContext(), "smartlock/t1", 2);
        // Must run after setContentView, because every findViewById in initView depends on that
        // layout.
        initView();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        hostImageView = findViewById(R.id.blueGrayImageView);
        TextView tipTextView1 = findViewById(R.id.tipTextView1);
        navigationBar.setCenterTitleText(getString(R.string. title_connect_alarm_hub));
        // A configured font colour, as a hex string for Color.parseColor, overrides the default
        // green of the Cancel text.
        String fontColor = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(fontColor)) {
            navigationBar.setLeftText(mAppContext.getString(R.string.cancel), Color.parseColor(fontColor));
        } else {
            navigationBar.setLeftText(mAppContext.getString(R.string.cancel), mAppContext.getResources().getColor(R.color.green));
        }
        // Only the Cancel text stays in the left slot; onBarLeftClick handles taps on it.
        navigationBar.getLeftImageView().setVisibility(View.GONE);
        tipTextView1.setText(R.string. ble_lock_connect_alarm_hub_tips_temp);
        tipTextView1.setGravity(Gravity.LEFT);
        hostImageView.setImageResource(R.drawable.bg_alarm_host_ap_config);//主机动画资源
        // The cast needs bg_alarm_host_ap_config to be an animation-list drawable; any other type
        // would throw ClassCastException here.
        hostAnimation = (AnimationDrawable) hostImageView.getDrawable();
        hostAnimation.start();

        // Looks up the resource row for the device language and falls back to the English code
        // when none exists.
        AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
        AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.SOURCE_FACTORY, DeviceUtils3.getLanguage(mAppContext));
        if (appSettingLanguage == null) {
            appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.SOURCE_FACTORY, DeviceUtils3.getEnglishCode());
        }
        // The remote icon replaces the local animation only when the language row, productType and
        // its detail icon URL are all present. For example, a source URL S, level 3 and icon
        // "lock.png" give S + SOURCE_FACTORY + "/list/3/lock.png", lower-cased.
        if (appSettingLanguage != null && productType != null && !TextUtils.isEmpty(productType.getDetailIconUrl())) {
            String url = appSettingLanguage.getSourceUrl() + AppConstants.SOURCE_FACTORY + "/list/" + productType.getLevel() + "/" + productType.getDetailIconUrl();
            ImageLoader.getInstance().displayImage(url.toLowerCase(), hostImageView);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.nextButton) {
            // The later hub queries go through the network, so the flow stops here with a toast
            // when there is no connection.
            if (!NetworkUtil.isNetworkConnected(this)) {
                ToastUtil.showToastType(R.string.net_not_connect, 0);
                return;
            }

            //已经连接上则直接下一步
            if (BleUartManager. getInstance().isConnected(device.getBlueExtAddr())) {
                // No connection callback will fire on this path, so progress is shown here; on the
                // other path onBleConnecting shows it.
                showLoadProgress();
                startZigbeeConfig(null);
            } else {
                //否则尝试连接锁
                connectToDeviceWithCallback(device.getBlueExtAddr(), new BluetoothLockManager.ConnectCallback() {
                    @Override
                    public void onDone() {
                        // Runs once the BLE connection is done, with the default listener from
                        // startZigbeeConfig.
                        startZigbeeConfig(null);
                    }
                });
            }
        }
    }

    @Override
    protected void onBleConnecting() {
        super.onBleConnecting();
        // Adds the progress indicator to the base class's connecting behaviour.
        showLoadProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen hides the progress indicator; requests keep running until onDestroy.
        hideLoadProgress();
    }
    /**
     * Stops and drops any previous request, then starts a new join-status query. A non-null
     * listener is used as given (the polling loop). A null listener installs the default handling,
     * which routes status codes and hub uids to dialogs or the next step.
     */
    private void startZigbeeConfig(QueryJoinStatusRequest.JoinStatusListener statusListener) {
        if (zigbeeConfigHelper != null) {
            zigbeeConfigHelper.stop();
            zigbeeConfigHelper = null;
        }
        // 数据初始化
        zigbeeConfigHelper = new QueryJoinStatusRequest();
        // Within this activity, null comes from onClick and a non-null listener comes from the
        // handler.
        if (statusListener != null) {
            zigbeeConfigHelper.setListener(statusListener);
        } else {
            zigbeeConfigHelper.setListener(new QueryJoinStatusRequest.JoinStatusListener() {

                @Override
                public void onResult(int result, int nwkStatus, int paired) {
                    // Only a zero result carries a valid nwkStatus; any other result is shown as a
                    // BLE failure reason and ends the flow here.
                    if (result == 0) {
                        AddAlarmGateWayActivity.this.nwkStatus = nwkStatus;
                        switch (nwkStatus) {
                            // Statuses 21 and 22 both mean no usable hub for this step and share
                            // the not-found dialog.
                            case 21:
                            case 22:
                                zigbeeConfigHelper.stop();
                                showHubNotFoundDialog();
                                break;
                            // Status 23 continues to goToAddHostPage, the same status the polling
                            // loop treats as success.
                            case 23:
                                zigbeeConfigHelper.stop();
                                goToAddHostPage();
                                break;
                            // Other statuses are only logged; the request is not stopped, so later
                            // reports reach this listener.
                            default:
                                Logger2.getHankLogger().logError("收到nwkStatus:" + nwkStatus);
                        }
                    } else {
                        hideLoadProgress();
                        // 显示错误原因
                        ToastUtil.showFailType(FailType.BLE, result);
                        return;
                    }
                }

                @Override
                public void onResultWithUid(int result, String uid, int rssi, int newVersion) {
                    Logger2.getHankLogger().logDebug("onSetSsidReport:" + result + "," + uid + "," + rssi);
                    // Stopped before any branch, so a uid report ends this join-status request
                    // whatever the result.
                    zigbeeConfigHelper.stop();
                    // Result 322 is handled like statuses 21/22.
                    if (result == 322) {
                        showHubNotFoundDialog();
                        return;
                    }
                    // Results 19 and 20 carry a hub uid; an empty uid cannot be checked, so it
                    // leads to the not-found dialog.
                    if (result == 20 || result == 19) {
                        // 查询是否被绑定了
                        if (!TextUtils.isEmpty(uid)) {
                            // 查询固件版本
                            checkFirmwareVersion(result, uid, newVersion);
                            return;
                        }
                        showHubNotFoundDialog();
                        return;
                    }
                }
            });
        }
        // Only called once the listener is set, so no early report is lost.
        zigbeeConfigHelper.queryJoinStatus();
    }

    @Override
    protected void onDestroy() {
        // Each running request is stopped before super.onDestroy, so no callback reaches the
        // activity after it is destroyed.
        if (zigbeeConfigHelper != null) {
            zigbeeConfigHelper.stop();
        }
        BaseRequest.stopRequests(hubOnlineStatusQuery, firmwareVersionQuery);
        if (hubBindStatusQuery != null) {
            hubBindStatusQuery.stopSearch();
        }
        super.onDestroy();
    }
    /**
     * A versionId of 0 or less skips the firmware request and goes straight to queryBindStatus.
     * Otherwise the upgrade request's reply, whatever its content, also leads to queryBindStatus.
     * result (19 or 20) and uid are passed through unchanged.
     */
    private void checkFirmwareVersion(int result, String uid, int versionId) {
        if (firmwareVersionQuery != null) {
            firmwareVersionQuery.stopProcessResult();
            firmwareVersionQuery = null;
        }

        if (versionId <= 0) {
            Logger2.getHankLogger().logInfo("versionId is null");
            queryBindStatus(result, uid);
            return;
        }

        firmwareVersionQuery = new FirmwareUpgradeRequest();
        // setUpgradeType gets versionId and setVersionId gets the uid, as these setters are named.
        firmwareVersionQuery.setUpgradeType(versionId);
        firmwareVersionQuery.setVersionId(uid);
        firmwareVersionQuery.setOnUpgradeListener(new FirmwareUpgradeRequest.OnUpgradeListener() {
            @Override
            public void onUpgradeResult(BaseEvent event) {
                Logger2.getHankLogger().logInfo("onQueryFirwareVersion:" + event);
                queryBindStatus(result, uid);
            }
        });
        // The request is keyed by the lock device's uid, not by the hub uid reported above.
        firmwareVersionQuery.requestUpgrade(device.getUid(), null);

    }

    /**
     * Queries the bind status of the single hub uid and turns it into navigation or a dialog.
     * result is always 19 or 20 here, because checkFirmwareVersion is only called with those
     * values.
     */
    private void queryBindStatus(int result, String uid) {
        List<String> subUids = new ArrayList<>();
        subUids.add(uid);
        // The query object is created once and reused; stopSearch ends any earlier search before
        // the callback is replaced.
        if (hubBindStatusQuery == null) {
            hubBindStatusQuery = new HubBindStatusRequest(getApplicationContext());
        }
        hubBindStatusQuery.stopSearch();
        hubBindStatusQuery.setCallback(new HubBindStatusRequest.BindStatusCallback() {
            @Override
            public void onResult(int index, List<HubBindStatus> hubBindStatuses) {
                hideLoadProgress();
                Logger2.getHmDebugLogger().logDebug("result:" + index + ",hubBindStatuses:" + hubBindStatuses);
                // index is the error code; 0 means the list is valid.
                if (index == 0) {
                    // 取最后一个主机的绑定状态
                    int bindStatus = 0;
                    // The last element's status wins, and an empty list leaves 0, which is treated
                    // as unbound.
                    for (HubBindStatus hubBindStatus : hubBindStatuses) {
                        bindStatus = hubBindStatus.getBindStatus();
                    }
                    Logger2.getHankLogger().logDebug("bindStatus==" + bindStatus);
                    // Status 0 means the hub can be configured, so SSID configuration follows.
                    if (bindStatus == 0) {
                        IntentUtil.startDeviceActivity(AddAlarmGateWayActivity.this, BleSsidConfigActivity.class, device);
                        return;
                    }
                    switch (bindStatus) {
                        case 4:
                            // Result 19 returns to the lock page only when the current device is a
                            // hub whose uid equals the reported uid. The result-page activities
                            // are finished so that back navigation skips them.
                            if (result == 19) {
                                boolean match = device != null && DeviceTypeHelper.isHubDevice(getApplicationContext(), device.getUid());
                                if (match && device.getUid().equals(uid)) {
                                    IntentUtil.startDeviceActivityClearingMain(AddAlarmGateWayActivity.this, SmartLockActivity.class, device);
                                    ActivityStackManager.getInstance().finishActivitiesByName(BleLockAddResultActivity.class.getName());
                                    finish();
                                } else {
                                    IntentUtil.startDeviceActivity(AddAlarmGateWayActivity.this, BleSsidConfigActivity.class, device);
                                }
                                return;
                            }
                            // Result 20 with status 4 always goes to SSID configuration; because
                            // result is only 19 or 20, status 4 always navigates.
                            if (result == 20) {
                                IntentUtil.startDeviceActivity(AddAlarmGateWayActivity.this, BleSsidConfigActivity.class, device);
                            }
                            break;
                        // Any status other than 0 or 4 is reported as the hub being bound.
                        default:
                            showHubBoundDialog();
                            break;
                    }
                } else {
                    // The error code is shown to the user and nothing else changes.
                    ToastUtil.showErrorCode(index);
                    Logger2.getHmDebugLogger().logWarn("Fail to query hub bind status");
                }
            }
        });
        hubBindStatusQuery.queryBindStatus(subUids);
    }


    private void showHubNotFoundDialog() {
        // The same dismiss, hide-progress and recreate order is used by all three dialog methods.
        if (dialog2!=null){
            dialog2.dismiss();
        }
        hideLoadProgress();
        dialog2= new CustomizeDialog(this);
        dialog2.setDialogTitleText(getString(R.string. dialog_title_hub_not_found));
        dialog2.showSingleBtnDialog(getString(R.string. dialog_content_hub_not_found_temp),
                false, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog2.dismiss();
            }
        });
    }
    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    /**
     * Back does not call super; it returns to the lock page with the main stack cleared and
     * finishes this screen.
     */
    @Override
    public void onBackPressed() {
        IntentUtil.startDeviceActivityClearingMain(this,SmartLockActivity.class, device);
        finish();
    }

    private void showHubBoundDialog() {
        if (dialog2!=null) {
            dialog2.dismiss();
        }
        hideLoadProgress();
        dialog2= new CustomizeDialog(this);
        dialog2.showSingleBtnDialog(getString(R.string. dialog_content_hub_binded_temp),
                false, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog2.dismiss();
            }
        });
    }
    private void showHubOfflineDialog() {
        if (dialog2!=null) {
            dialog2.dismiss();
        }
        hideLoadProgress();
        dialog2= new CustomizeDialog(this);
        dialog2.setDialogTitleText(getString(R.string. gateway_offline));
        dialog2.showSingleBtnDialog(getString(R.string. dialog_content_hub_offline),
                true, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog2.dismiss();
                IntentUtil.startDeviceActivityClearingMain(AddAlarmGateWayActivity.this,SmartLockActivity.class, device);
                ActivityStackManager.getInstance().finishActivitiesByName(BleLockAddResultActivity.class.getName());
                finish();
            }
        });
    }
    /**
     * Sends connect request 2 through a single reused ConnectRequest. Whatever result arrives then
     * starts the polling loop from queryCount 0, with one immediate query.
     */
    private void clearZigbeeInfo() {
        Logger2.getHankLogger().logError("------clearZigbeeInfo-------");
        if (zigbeeClearer == null) {
            zigbeeClearer = new ConnectRequest();
        }
        queryCount = 0;
        zigbeeClearer.stop();
        zigbeeClearer.setListener(new ConnectRequest.ConnectListener() {
            @Override
            public void onResult(int result) {
                // Removing pending messages first means a repeated call restarts the loop instead
                // of running two loops in parallel.
                handler.removeMessages(MSG_QUERY_STATUS);
                handler.sendEmptyMessage(MSG_QUERY_STATUS);
            }
        });
        showLoadProgress();
        zigbeeClearer.sendConnect(2);
    }

    /**
     * The online-status request is created once, stopped and re-sent on each call, for the current
     * family id.
     */
    private void queryHubOnlineStatus() {
        if (hubOnlineStatusQuery == null) {
            hubOnlineStatusQuery = new OnlineStatusRequest() {
                @Override
                protected void onStatusResult(int result, Map<String, Integer> hubOnlineStatuses) {
                    super.onStatusResult(result, hubOnlineStatuses);
                    hideLoadProgress();
                    // Only a zero result is checked for hubs; any other result shows the error
                    // code and no dialog.
                    if (result == 0) {
                        if (CollectionUtils.isNotEmpty(hubOnlineStatuses)) {
                            Set<Map.Entry<String, Integer>> entries = hubOnlineStatuses.entrySet();
                            // The first entry that is online (value 1) and has a valid uid moves
                            // on to device configuration. If none does, including when the map is
                            // empty, the offline dialog is shown.
                            for (Map.Entry<String, Integer> entry : entries) {
                                String uid = entry.getKey();
                                Integer value = entry.getValue();
                                // 1:在线
                                if (value == 1 && DeviceTypeHelper.isValidUid(uid)) {
                                    IntentUtil.startDeviceActivity(AddAlarmGateWayActivity.this, BleDeviceConfig2Activity.class, device);
                                    return;
                                }
                            }
                        }
                        // 平台显示离线，提示用户机头离线.
                        showHubOfflineDialog();
                    } else {
                        ToastUtil.showErrorCode(result);
                    }
                    // Only reached when no online hub was found, because that branch returns.
                    Logger2.getCommLogger().logWarn("result:" + result + ",hubOnlineStatuses:" + hubOnlineStatuses);
                }
            };
        }

        hubOnlineStatusQuery.stopProcessResult();
        hubOnlineStatusQuery.requestOnlineStatus(FamilyManager.getCurrentFamilyId());
    }

    /**
     * With an online member the hub's cloud status decides the next step. Otherwise the user is
     * sent to add a hub.
     */
    private void goToAddHostPage() {
        if (DeviceUtils.hasOnlineMember()) {
            queryHubOnlineStatus();
        } else {
            hideLoadProgress();
            // Any existing DeviceAddTwoPageActivity is finished before a new one is started, so
            // the stack holds only one.
            ActivityStackManager.getInstance().finishActivitiesByName(DeviceAddTwoPageActivity.class.getName());
            AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
            // The product type may be null if no row matches "add_host.png"; it is passed in the
            // "productType" extra as found.
            AppProductType appProductType = appProductTypeDao.findBySmallIconUrlLike(getApplicationContext(), "add_host.png", 1);
            Intent intent = new Intent(this, DeviceAddTwoPageActivity.class);
            intent.putExtra("productType", appProductType);
            startActivity(intent);
        }
    }

}
