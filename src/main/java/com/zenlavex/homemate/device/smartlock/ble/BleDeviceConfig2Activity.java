/*
 * Drives the pairing of a smart lock that is already connected over BLE with a hub, then returns
 * to the lock control screen once the lock shows up locally as bound. In SSID mode it waits for
 * the lock's SSID report over BLE and binds the reported uid through AddHubController. Otherwise
 * it searches for hubs, opens a ZigBee join window, tells the lock over BLE to join, and watches
 * CameraJoin for the lock's extAddr. One Handler runs a per-second countdown that ends in a
 * failure dialog, and the same Handler schedules polls and retries. Errors, timeouts and success
 * end in showSearchError, showFailDialog or checkDeviceAdded, and stopDeviceJoin closes the
 * search, the join and the lock's join state together.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ble.BlePropertyDispatcher;
import com.zenlavex.homemate.ble.ConnectRequest;
import com.zenlavex.homemate.ble.QueryJoinStatusRequest;
import com.zenlavex.homemate.ble.listener.SetSsidReportListener;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.response.SetSsidReport;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.load.server.ServerDataLoader;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.hub.addhub.AddHubBean;
import com.zenlavex.homemate.device.manage.add.AddZigBeeActivity;
import com.zenlavex.homemate.device.manage.add.DeviceSearchCallback;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.DeviceSearchRequest;
import com.zenlavex.homemate.model.ModifyDeviceRequest;
import com.zenlavex.homemate.model.join.CameraJoin;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.AddHubController;
import com.zenlavex.homemate.model.gateway.HubOperationListener;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.prefs.WifiPrefs;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * @Description:Android门锁添加界面.
 */
public class BleDeviceConfig2Activity extends BaseActivity {
    /**
     * Handler message for polling the lock's ZigBee network status; clearZigbeeInfo starts the
     * chain, and each answer either ends it or posts this message again QUERY_INTERVAL_MS later.
     */
    private static final int MSG_QUERY_ZIGBEE = 2;
    /**
     * 查询Zigbee组网状态的间隔时间
     */
    private static final int QUERY_INTERVAL_MS = 2000;
    /**
     * 查询次数上限
     */
    private static final int MAX_QUERY_COUNT = 4;
    private TextView tipsText;
    private TextView countDownText;
    private Button cancelButton;
    private Button finishButton;
    private ImageView pointImage;
    private ImageView deviceImage;
    /**
     * The lock being configured, read from the "device" extra; its extAddr is what onDeviceFound
     * and findLocalDevice match against, and it is the device handed to SmartLockActivity on
     * cancel or failure.
     */
    private Device device;
    private Animation rotateAnimation;
    /**
     * 绑定主机是否已经开始
     */
    private boolean hubBindStarted = false;
    /**
     * 用来记录延时自动过程的请求是否超时，如果超时值设置为true
     */
    private boolean timedOut = false;
    /**
     * Static, so every instance of this screen shares it; startHubBind resets it to 3 before each
     * binding run, and onFailure decrements it only for error ids 109, 117 and 27.
     */
    static int hubRetryCount = 3;// 重试次数
    private static final int MSG_SSID_TIMEOUT = 18;
    /**
     * Set on the first onSuccess, so later success or failure callbacks from AddHubController are
     * ignored.
     */
    private boolean hubAdded = false; // 主机是否成功添加

    /**
     * 用来管理60秒的超时
     */
    private static final int MSG_COUNTDOWN = 1;
    /**
     * Number of ZigBee status answers received so far; clearZigbeeInfo resets it to 0 and each
     * query result increments it.
     */
    private int queryCount;
    /**
     * Countdown length used in SSID mode instead of the default 60 seconds.
     */
    private static final int SSID_COUNTDOWN_SECONDS = 150;
    /**
     * 倒计时
     **/
    private int countdownSeconds = 60;
    // 处理消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    Logger2.getLockLogger().logDebug("countdownTime:" + countdownSeconds);
                    // Post-decrement: with countdownSeconds at 60 the check passes, the value
                    // becomes 59 and "59" is shown. The tick that finds 0 leaves it at -1 and
                    // takes the timeout branch, so failure comes about 60 seconds after the first
                    // tick. The -1 left behind also stops startHubBind's retries, which only
                    // reschedule while countdownSeconds > 0.
                    if (countdownSeconds-- > 0) {
                        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                        countDownText.setVisibility(View.VISIBLE);
                        countDownText.setText(countdownSeconds + getString(R.string.time_second));
                    } else {
                        // No further tick is posted on this path, so the countdown ends here; the
                        // failure dialog may be deferred by onConnectTimeout if the screen is
                        // paused.
                        stopLoadingAnimation();
                        onConnectTimeout();
                        stopDeviceJoin();
                        BlePropertyDispatcher.getInstance().unregisterPropertyListener(ssidReportListener);
                    }
                    break;
                case MSG_QUERY_ZIGBEE:
                    // Each poll creates a fresh QueryJoinStatusRequest; the result handler below
                    // decides whether to poll again.
                    startZigbeeQuery(new QueryJoinStatusRequest.JoinStatusListener() {
                        @Override
                        public void onResult(int result, int zigBeeJoinStatus, int bindStatus) {
                            Logger2.getLockLogger().logInfo("第" + queryCount + "次查询zigbee组网状态：" + result + ",nwkStatus:" + zigBeeJoinStatus + ",paired:" + bindStatus);
                            // Any queued poll is cleared and this request stopped before deciding,
                            // so at most one poll is pending at a time.
                            handler.removeMessages(MSG_QUERY_ZIGBEE);
                            if (zigbeeStatusQuery != null) {
                                zigbeeStatusQuery.stop();
                            }
                            queryCount++;
                            // Result 0 with status 23 counts as joined. Either way the device
                            // record is updated and join command 0 is sent; only the timing
                            // differs. After the first answer queryCount is 1, so with
                            // MAX_QUERY_COUNT of 4 up to five answers, 2 seconds apart, are taken
                            // before the join request is sent anyway.
                            if (result == 0 && zigBeeJoinStatus == 23) {
                                //只要这次组网成功那就把状态置为成功
                                ModifyDeviceRequest.modifyDeviceQuickly(device.getUid(), userName, device.getDeviceId(), 0);
                                requestDeviceJoin(0);
                            } else {
                                if (queryCount > MAX_QUERY_COUNT) {
                                    ModifyDeviceRequest.modifyDeviceQuickly(device.getUid(), userName, device.getDeviceId(), 0);
                                    requestDeviceJoin(0);
                                } else {
                                    handler.sendEmptyMessageDelayed(MSG_QUERY_ZIGBEE, QUERY_INTERVAL_MS);
                                }
                            }
                        }

                        // Left empty; only onResult drives the polling.
                        @Override
                        public void onResultWithUid(int result, String uid, int nwkStatus, int paired) {

                        }
                    });
                    break;
            }
        }
    };

    private ZigbeeJoinListener joinListener;
    private boolean setWifiSsid;
    ConnectRequest bleZigbeeClearer;
    private String oldSsid;
    QueryJoinStatusRequest zigbeeStatusQuery;
    /**
     * 判断当前页面是否在前台
     **/
    private boolean paused = false;
    private CustomizeDialog customDialog;
    private String wifiPassword;
    private DeviceSearchRequest zigbeeAddHelper;
    private AddHubController addHubHelper;
    private CameraJoin deviceJoinHelper;

    /**
     * Registered only in SSID mode; a report with status 19 or 20 carries the uid to bind.
     */
    private SetSsidReportListener ssidReportListener = new SetSsidReportListener() {
        @Override
        public void onSetSsidReport(SetSsidReport setSsidReport) {
            Logger2.getLockLogger().logInfo("OnSetSsidReportListener::onPropertyReport::" + setSsidReport);
            if (setSsidReport != null && (setSsidReport.getStatus() == 19 || setSsidReport.getStatus() == 20)) {
                handler.removeMessages(MSG_SSID_TIMEOUT);
                // The Wi-Fi password is stored under the SSID handed in by the previous screen
                // before binding starts; startBind ignores repeat reports once binding has begun.
                WifiPrefs.savePassword(getApplicationContext(), oldSsid, wifiPassword);
                String uid = setSsidReport.getUid();
                tipsText.setText(R.string.ble_lock_config_hub);
                startBind(uid);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_bind_activity);
        Intent intent = getIntent();
        device = (Device) intent.getSerializableExtra("device");
        // The set_wifi_ssid extra picks the mode; when it is true, the old SSID and the password
        // extras are also read and the countdown is lengthened to 150 seconds.
        setWifiSsid = intent.getBooleanExtra("set_wifi_ssid", false);
        StatusBarHelper.applyStatusBarColor(this, getResources().getColor(R.color.tran), true);
        if (setWifiSsid) {
            oldSsid = intent.getStringExtra("oldSSID");
            wifiPassword = intent.getStringExtra("password");
            countdownSeconds = SSID_COUNTDOWN_SECONDS;
            // The listener is registered before the connection check below; if that check finishes
            // the activity, onDestroy unregisters it.
            BlePropertyDispatcher.getInstance().registerPropertyListener(ssidReportListener);
        }
        // Without a device, or with its blueExtAddr not connected over BLE, the screen closes
        // before any view is looked up, so the view fields stay null; stopLoadingAnimation checks
        // pointImage for null for this reason.
        if (device == null || !BleUartManager.getInstance().isConnected(device.getBlueExtAddr())) {
            Logger2.getLockLogger().logError("the ble is not connected");
            finish();
            return;
        }
        initLayout();
    }

    private void initLayout() {
        initViews();
    }

    /**
     * Initialize views and event.
     */
    private void initViews() {
        pointImage = (ImageView) findViewById(R.id.pointImageView);
        deviceImage = (ImageView) findViewById(R.id.deviceImageView);
        // Loaded once here and reused by startLoadingAnimation; the linear interpolator keeps the
        // rotation speed constant.
        rotateAnimation = AnimationUtils.loadAnimation(mAppContext, R.anim.rotate_0_to_360_slow);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        countDownText = (TextView) findViewById(R.id.countDownTextView);
        tipsText = (TextView) findViewById(R.id.tipsTextView);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        finishButton = (Button) findViewById(R.id.finishButton);
        cancelButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        deviceImage.setImageResource(R.drawable.pic_bg_equipment_lock);
        // In SSID mode the countdown starts at once and the screen waits for the lock's SSID
        // report; otherwise the search is posted through deviceImage so it runs on the UI thread
        // after onCreate returns.
        if (setWifiSsid) {
            handler.sendEmptyMessage(MSG_COUNTDOWN);
            tipsText.setText(R.string.ble_lock_hub_connect_wifi);
            startLoadingAnimation();
        } else {
            tipsText.setText("");
            deviceImage.post(new Runnable() {
                @Override
                public void run() {
                    searchAndAddDevices();
                }
            });
        }
    }

    /**
     * 搜索并添加门锁.
     */
    private void searchAndAddDevices() {
        DeviceSearchCallback searchCallback = new DeviceSearchCallback(this) {
            @Override
            public void onDevicesFound(List<Device> devices) {
                // The countdown starts only when devices are found, so time spent in the search
                // itself does not count against it.
                handler.sendEmptyMessage(MSG_COUNTDOWN);
                initAddZigbeeHelper();
                // Opening the search leads to onOpenSuccess in initAddZigbeeHelper, which then
                // asks the lock to join.
                zigbeeAddHelper.openSearchWithOptions(BleDeviceConfig2Activity.this.familyId, device.getDeviceType(), toHubDevices(devices));
                startLoadingAnimation();
                tipsText.setText(R.string.ble_lock_connect_hub);
            }

            @Override
            public void onSearchCancelled() {
                // Cancelling the search leaves for the lock control screen.
                BleDeviceConfig2Activity.this.cancel();
            }
        };
        searchCallback.searchDevices(familyId);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Tracked so onConnectTimeout can hold back its dialog while the screen is in the
        // background.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        Logger2.getLockLogger().logDebug("onResume isTimeout:" + timedOut);
        // A timeout that fired while paused is shown now; onConnectTimeout clears the flag once
        // the dialog is shown.
        if (timedOut) {
            onConnectTimeout();
        }
    }

    private void cancel() {
        // Opens SmartLockActivity for the original device through IntentUtil and closes this
        // screen; the finish button takes the same path.
        IntentUtil.startDeviceActivityClearingMain(this, SmartLockActivity.class, device);
        finish();
    }

    // 按钮点击事件
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancelButton:
                cancel();
                break;
            case R.id.finishButton:
                IntentUtil.startDeviceActivityClearingMain(this, SmartLockActivity.class, device);
                finish();
                break;
            // Clicks arrive here only after showResetHint sets this activity as the text view's
            // listener.
            case R.id.countDownTextView:
                showHowToResetDialog();
                break;
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        if (handler != null) {
            // Drops a pending ZigBee poll before leaving; the countdown messages are removed in
            // onDestroy.
            handler.removeMessages(MSG_QUERY_ZIGBEE);
        }
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back only finishes; the teardown is done in onDestroy.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only countdown messages are removed here. stopDeviceJoin then closes the search, stops
        // the join and sends join command 1 to the lock before the BLE request reference is
        // dropped.
        if (handler != null) {
            handler.removeMessages(MSG_COUNTDOWN);
        }
        stopLoadingAnimation();
        stopDeviceJoin();
        bleZigbeeClearer = null;
        // Runs in both modes; in non-SSID mode the listener was never registered.
        BlePropertyDispatcher.getInstance().unregisterPropertyListener(ssidReportListener);
    }

    /**
     * 创建zigbee设备搜索请求
     */
    private void initAddZigbeeHelper() {
        // Created per search; onOpenSuccess and onCloseSuccess keep the static
        // AddZigBeeActivity.searching flag in step with the hub's search window.
        zigbeeAddHelper = new DeviceSearchRequest(mAppContext, familyId) {
            @Override
            public void onOpenSuccess() {
                AddZigBeeActivity.searching = true;
                // Once the hub's window is open, the lock is told over BLE to join with command 0.
                requestDeviceJoin(0);
            }

            @Override
            public void onCloseSuccess() {
                AddZigBeeActivity.searching = false;
            }

            @Override
            public void onSearchError(int errorId) {
                // Error 44 ends the flow with its own dialog. The helper is nulled, so
                // stopDeviceJoin will not try to close this search. Other errors go through
                // showSearchError with the countdown text hidden.
                if (errorId == 44) {
                    stopLoadingAnimation();
                    zigbeeAddHelper = null;
                    handler.removeMessages(MSG_COUNTDOWN);
                    showFailDialog(getString(R.string.tip), getString(R.string.SPECIAL_VICENTER_NETWORKING));
                } else {
                    String data = ErrorMessages.getServerErrorMessage(mContext, errorId);
                    showSearchError(data, false);
                }
            }
        };
    }

    /**
     * 连接门锁失败弹窗.
     */
    private void showFailDialog(String title, String msgContent) {
        // Only one failure dialog is kept: one that is showing is dismissed before the new one
        // replaces it.
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
        customDialog = new CustomizeDialog(this);
        // An empty title or a blank message falls back to the generic add-failure strings.
        customDialog.setDialogTitleText(StringUtil.isEmpty(title) ? getString(R.string.add_device_fail_title) : title);
        customDialog.showSingleBtnDialog(StringUtil.isBlank(msgContent) ? getString(R.string.dialog_content_ble_lock_add_fail) : msgContent, true, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                customDialog.dismiss();
                //刷新设备状态，返回设备控制页面
                IntentUtil.startDeviceActivityClearingMain(BleDeviceConfig2Activity.this, SmartLockActivity.class, device);
                finish();
            }
        });
    }

    /**
     * 查询门锁zigbee组网状态.
     */
    private void startZigbeeQuery(QueryJoinStatusRequest.JoinStatusListener joinStatusListener) {
        // Any earlier status request is stopped and discarded, so its listener cannot fire
        // alongside the new one.
        if (zigbeeStatusQuery != null) {
            zigbeeStatusQuery.stop();
            zigbeeStatusQuery = null;
        }
        zigbeeStatusQuery = new QueryJoinStatusRequest();
        if (joinStatusListener != null) {
            zigbeeStatusQuery.setListener(joinStatusListener);
        }
        zigbeeStatusQuery.queryJoinStatus();
    }

    /**
     * 清空zigbeeInfo.
     */
    private void clearZigbeeInfo() {
        // Sends BLE command 2 through the shared bleZigbeeClearer; once it answers, whatever the
        // result, status polling starts from a zero count.
        Logger2.getLockLogger().logError("------clearZigbeeInfo-------");
        if (bleZigbeeClearer == null) {
            bleZigbeeClearer = new ConnectRequest();
        }
        queryCount = 0;
        bleZigbeeClearer.stop();
        bleZigbeeClearer.setListener(new ConnectRequest.ConnectListener() {
            @Override
            public void onResult(int result) {
                handler.removeMessages(MSG_QUERY_ZIGBEE);
                handler.sendEmptyMessage(MSG_QUERY_ZIGBEE);
            }
        });
        bleZigbeeClearer.sendConnect(2);
    }

    /**
     * 绑定门锁和主机.
     */
    private void startBind(String uid) {
        // An SSID report without a uid cannot be bound, so the configuration fails at once.
        if (TextUtils.isEmpty(uid)) {
            showFailDialog(getString(R.string.dialog_title_ble_config_fail), getString(R.string.dialog_content_ble_config_fail));
            return;
        }
        // hubBindStarted makes binding run only once per screen even if the lock reports its SSID
        // several times.
        if (!hubBindStarted) {
            hubBindStarted = true;
            startHubBind(uid);
        }
    }

    /**
     * Sends a join command to the lock over BLE. For command 0, a result of 0 starts CameraJoin on
     * the current family to watch for the lock, and any other result is handled like a countdown
     * timeout. Command 1 comes from stopDeviceJoin, and its answer is only logged.
     */
    private void requestDeviceJoin(int cmd) {
        // Each call stops and replaces the previous ConnectRequest, so only the latest command's
        // listener stays attached.
        if (bleZigbeeClearer != null) {
            bleZigbeeClearer.stop();
            bleZigbeeClearer = null;
        }
        bleZigbeeClearer = new ConnectRequest();
        bleZigbeeClearer.setListener(new ConnectRequest.ConnectListener() {
            @Override
            public void onResult(int result) {
                Logger2.getLockLogger().logDebug("requestDeviceJoin joinCommand:" + cmd);
                if (cmd == 0) {
                    if (result == 0) {
                        startDeviceJoin(FamilyManager.getCurrentFamilyId(), true);
                    } else {
                        stopLoadingAnimation();
                        stopDeviceJoin();
                        handler.removeMessages(MSG_COUNTDOWN);
                        onConnectTimeout();
                    }
                } else {
                    Logger2.getLockLogger().logError("requestDeviceJoin " + cmd + " result:" + result);
                }
            }
        });
        bleZigbeeClearer.sendConnect(cmd);
    }

    /**
     * 绑定主机.
     */
    private void startHubBind(final String uid) {
        // The retry budget is reset for each binding run.
        hubRetryCount = 3;
        Logger2.getCommDebugLogger().logError("startBindAlarm()");
        if (addHubHelper == null) {
            addHubHelper = new AddHubController(mAppContext);
        }
        addHubHelper.setListener(new HubOperationListener() {

            @Override
            public void onSuccess(String uid) {
                Logger2.getCommDebugLogger().logError("onAddHubSuccess()-uid = " + uid);
                // Only the first success is acted on, and nothing runs once the screen is closing.
                if (hubAdded || isFinishingOrDestroyed()) {
                    return;
                }
                hubAdded = true;
                UserAccountStore.saveLoginStatus(mAppContext, UserAccountStore.getLastLoginUserName(mAppContext), 0);
                Logger2.getLockLogger().logInfo("绑定主机成功，主动去读表拿到最新的device对象");
                // The lock counts as added only once it appears locally; checkDeviceAdded reloads
                // the server tables once if it does not.
                checkDeviceAdded();
            }

            @Override
            public void onFailure(String uid, int errorId) {
                Logger2.getCommDebugLogger().logError("onAddHubFail()-uid = " + uid + " result = " + errorId);
                if (hubAdded || isFinishingOrDestroyed()) {
                    return;
                }
                // Trace with the budget at 3: the first three failures with 109, 117 or 27 take it
                // to 2, 1 and 0, each retrying after 3 seconds; the fourth finds 0 and shows the
                // error and the reset hint. So one attempt plus three retries fail before the
                // error is shown.
                if ((errorId == 109 || errorId == 117 || errorId == 27) && hubRetryCount == 0) {
                    String data = ErrorMessages.getServerErrorMessage(mContext, errorId);
                    // showSearchError hides the countdown text only for 117; showResetHint then
                    // shows it again as the reset link in every case.
                    boolean keepCountdown = errorId == 109 || errorId == 27;
                    showSearchError(data, keepCountdown);
                    showResetHint();
                } else {
                    // Other error ids do not use up the budget, so they keep retrying every 3
                    // seconds for as long as countdownSeconds stays positive.
                    if ((errorId == 109 || errorId == 117 || errorId == 27) && hubRetryCount >= 0) {
                        hubRetryCount--;
                    }
                    if (countdownSeconds > 0) {
                        // Retries run on the same handler and check the activity state again when
                        // they fire; the retry passes true as addHub's second argument, where the
                        // first attempt passes false.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishingOrDestroyed()) {
                                    return;
                                }
                                Logger2.getCommDebugLogger().logError("onAddHubFail()-继续绑定uid = " + uid);
                                AddHubBean hubBean = new AddHubBean();
                                hubBean.setUid(uid);
                                addHubHelper.addHub(hubBean, true);
                            }
                        }, 3000);
                    }
                }
            }
        });
        // startBind already rejects an empty uid, so the else branch here only starts a server
        // load and logs.
        if (!TextUtils.isEmpty(uid)) {
            AddHubBean hubBean = new AddHubBean();
            hubBean.setUid(uid);
            addHubHelper.addHub(hubBean, false);
        } else {
            ServerDataLoader.getInstance(getApplicationContext()).loadAll();
            Logger2.getCommDebugLogger().logError("startBindAlarm()-entityDevice is null.");
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        Logger2.getLockLogger().logDebug("======onRefresh======");
        if (isFinishingOrDestroyed()) return;
        // Each completed load of the device table runs the lookup again, which finishes the reload
        // started in checkDeviceAdded.
        if (isLoadedTables(event, "device")) {
            checkDeviceAdded();
        }
    }

    /**
     * Limits checkDeviceAdded to one server reload per screen; it is set only when a load was
     * actually started.
     */
    private boolean tablesLoadRequested = false;

    /**
     * Returns the newest local record with the same extAddr only if it has a Bluetooth address and
     * DeviceTypeHelper counts its uid as a hub device; null means the binding is not yet visible
     * locally.
     */
    private Device findLocalDevice(Device device) {
        Device deviceLocal = DeviceDao.getInstance().findLatestDevice("extAddr", device.getExtAddr());
        Logger2.getLockLogger().logInfo("isContainDeviceLocal:" + deviceLocal);
        if (deviceLocal == null || StringUtil.isEmpty(deviceLocal.getBlueExtAddr()) || !DeviceTypeHelper.isHubDevice(getApplicationContext(), deviceLocal.getUid())) {
            return null;
        }
        return deviceLocal;
    }

    private void checkDeviceAdded() {
        Device deviceLocal = findLocalDevice(device);
        if (deviceLocal != null) {
            // Success: opens the lock screen with the fresh local record and closes the earlier
            // setup screens on the activity stack before finishing this one.
            IntentUtil.startDeviceActivityClearingMain(BleDeviceConfig2Activity.this, SmartLockActivity.class, deviceLocal);
            ActivityStackManager.getInstance().finishActivitiesByName(BleSsidConfigActivity.class.getName());
            ActivityStackManager.getInstance().finishActivitiesByName(AddAlarmGateWayActivity.class.getName());
            finish();
        } else {
            // Not found yet: starts one full reload unless one is already running; onRefresh calls
            // back here when the device table arrives.
            if (!tablesLoadRequested && !ServerDataLoader.getInstance(getApplicationContext()).isLoading()) {
                ServerDataLoader.getInstance(getApplicationContext()).loadAll();// 本地找不到设备时重新读表一次
                tablesLoadRequested = true;
            }
        }
    }

    /**
     * 倒计时超时处理.
     */
    private void onConnectTimeout() {
        // While paused, only timedOut is set and onResume shows the dialog later; the dialog text
        // depends on whether this run was SSID setup or a hub connection.
        Logger2.getLockLogger().logDebug("timeout isPaused:" + paused);
        if (!paused) {
            timedOut = false;
            if (setWifiSsid) {
                showFailDialog(getString(R.string.dialog_title_ble_config_fail), getString(R.string.dialog_content_ble_config_fail));
            } else {
                showFailDialog(getString(R.string.dialog_title_ble_connect_hub_fail), getString(R.string.dialog_content_ble_connect_hub_fail));
            }
        } else {
            timedOut = true;
        }
    }

    /**
     * 开启搜索设备动画.
     */
    private void startLoadingAnimation() {
        // Both fields stay null when onCreate finished early, so nothing is started on a screen
        // without views.
        if (pointImage != null && rotateAnimation != null) {
            pointImage.startAnimation(rotateAnimation);
        }
    }

    private void stopLoadingAnimation() {
        if (pointImage != null) pointImage.clearAnimation();
    }

    private void startDeviceJoin(String familyId, boolean resume) {
        // The CameraJoin helper and its listener are created once and reused; later calls only
        // start the join again.
        if (deviceJoinHelper == null) {
            deviceJoinHelper = new CameraJoin(mAppContext);
            joinListener = new ZigbeeJoinListener();
            deviceJoinHelper.setListener(joinListener);
        }
        deviceJoinHelper.startJoinWithHub(familyId, resume);
    }

    private void stopDeviceJoin() {
        Logger2.getLockLogger().logDebug("stopDeviceJoin");
        // Closes the hub search if a helper exists and stops CameraJoin. It then sends command 1
        // through requestDeviceJoin, which also stops any pending command 0 request, and clears
        // the static searching flag.
        if (zigbeeAddHelper != null) {
            zigbeeAddHelper.closeSearch();
        }
        if (deviceJoinHelper != null) {
            deviceJoinHelper.stopJoin(true);
        }
        requestDeviceJoin(1);
        AddZigBeeActivity.searching = false;
        stopLoadingAnimation();
    }

    private void showSearchError(String data, boolean disableCountDown) {
        Logger2.getLockLogger().logInfo("onSearchError:" + disableCountDown);
        // The countdown and animation stop on every call, but the rest runs only while the finish
        // button is hidden, so the first error sets the text and later ones are only logged.
        // disableCountDown true leaves the countdown text showing.
        handler.removeMessages(MSG_COUNTDOWN);
        stopLoadingAnimation();
        if (finishButton.getVisibility() != View.VISIBLE) {
            AddZigBeeActivity.searching = false;
            tipsText.setText(data);
            if (!disableCountDown) {
                countDownText.setVisibility(View.GONE);
            }
            cancelButton.setVisibility(View.GONE);
            finishButton.setVisibility(View.VISIBLE);
            stopDeviceJoin();
        } else {
            Logger2.getLockLogger().logInfo("finishButton is visible, do nothing");
        }
    }

    private void showResetHint() {
        countDownText.setVisibility(View.VISIBLE);
        // Turns the countdown text into an underlined red link whose clicks reach onClick and open
        // showHowToResetDialog.
        countDownText.setClickable(true);
        countDownText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
        countDownText.setOnClickListener(this);
        countDownText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        countDownText.setText(getString(R.string.ble_lock_how_to_reset));
    }

    /**
     * How to reset.
     */
    public void showHowToResetDialog() {
        // The content view is set on the window after show(), and the tip image in that layout
        // must hold an AnimationDrawable, since it is cast and started; the window's y offset is
        // set to -100.
        Dialog tipDialog = new AlertDialog.Builder(this).create();
        tipDialog.setCancelable(true);
        Window tipWin = tipDialog.getWindow();
        WindowManager.LayoutParams wl = tipWin.getAttributes();
        wl.x = 0;
        wl.y = -100;
        tipDialog.show();
        tipWin.setContentView(R.layout.add_alarm_host_dialog);
        AnimationDrawable animationDrawable = ((AnimationDrawable) ((ImageView) tipWin.findViewById(R.id.tipImageView)).getDrawable());
        animationDrawable.start();
        String topicColor = AppSettingUtil.getTopicColor();
        Button nextButton = (Button) tipWin.findViewById(R.id.nextButton);
        // The themed button drawable and text colors apply only when a topic color is set.
        if (!TextUtils.isEmpty(topicColor)) {
            nextButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createButtonDrawable(mContext));
            nextButton.setTextColor(ThemeDrawableFactory.getInstance().getTextColorStateList(mContext));
        }
        tipWin.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
    }

    /**
     * Zigbee入网搜索监听类.
     */
    private class ZigbeeJoinListener implements CameraJoin.CameraJoinListener {

        /**
         * Camera results are ignored; only onDeviceFound, onJoinProgress and onJoinCancelled
         * change the flow.
         */
        @Override
        public void onCameraFound(CameraInfo cameraInfo) {
        }

        @Override
        public void onJoinError(int errorId) {
            Logger2.getCommDebugLogger().logDebug("onTimeRemaining()-time:" + errorId);
            if (isFinishingOrDestroyed()) {
                return;
            }
        }

        @Override
        public void onJoinStarted() {
            Logger2.getCommDebugLogger().logDebug("onRequestTimeout()");
            if (isFinishingOrDestroyed()) {
                return;
            }
        }


        @Override
        public void onDeviceFound(Device newDevice) {
            Logger2.getCommDebugLogger().logDebug("onNewDevice()-device:" + newDevice);
            if (isFinishingOrDestroyed()) {
                return;
            }
            Logger2.getLockLogger().logInfo("device extaddr>>>>>>" + newDevice.getExtAddr() + "," + device.getExtAddr());
            // extAddr is matched ignoring case; a match means the lock joined the hub, and
            // checkDeviceAdded then confirms it in the local tables.
            if (newDevice.getExtAddr().equalsIgnoreCase(device.getExtAddr())) {
                Logger2.getLockLogger().logInfo("开启组网后绑定主机成功，主动去读表拿到最新的device对象");
                checkDeviceAdded();
            }
        }


        @Override
        public void onJoinProgress(int errorId) {
            Logger2.getCommDebugLogger().logError("onError()-errorCode:" + errorId + ",thread:" + Thread.currentThread());
            if (isFinishingOrDestroyed()) {
                return;
            }
            // Each progress callback is handled as an error: its id becomes a server error message
            // and ends the flow through showSearchError.
            String data = ErrorMessages.getServerErrorMessage(mContext, errorId);
            showSearchError(data, false);

        }

        @Override
        public void onJoinFinished() {
            // The static searching flag stays set after the join finishes; stopDeviceJoin and
            // onCloseSuccess clear it.
            AddZigBeeActivity.searching = true;
            Logger2.getCommLogger().trace();
        }

        @Override
        public void onJoinCancelled() {
            AddZigBeeActivity.searching = false;
            Logger2.getCommLogger().trace();
            // A cancelled join stops the countdown, so no timeout dialog follows.
            handler.removeMessages(MSG_COUNTDOWN);
        }
    }
}
