/*
 * Drives adding a Bluetooth door lock. After network, login, Bluetooth and location-permission
 * checks, it scans for a device whose name contains DOORLOCK and connects to it. It then runs a
 * chain of asynchronous requests whose callbacks start the next step. The handshake result chooses
 * one of two paths: full setup, or a family-binding query that opens the already-bound screen.
 * Full setup runs a device info query, a zigbee join-status check, a server unbind and then a
 * bind, a private key check, a family bind, a firmware version upload and a time sync, then opens
 * the add-result screen. Fields such as zigbeeMac, modelId, nwkStatus, isPreset, shouldReset and
 * isBleBinded carry values from earlier steps to later ones, while BleUartManager and BleScanner
 * are shared singletons whose callbacks this screen sets and clears.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.ble.PrivateKeyRequest;
import com.zenlavex.homemate.ble.QueryDeviceInfoRequest;
import com.zenlavex.homemate.ble.QueryJoinStatusRequest;
import com.zenlavex.homemate.ble.StatusRequest;
import com.zenlavex.homemate.ble.VerifyRequest;
import com.zenlavex.homemate.ble.core.GatewayPasswordCache;
import com.zenlavex.homemate.ble.device.BluetoothHelper;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.manage.add.ZigBeeDeviceAddActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.permission.PermissionErrorListener;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpgradeRequest;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionInfo;
import com.zenlavex.homemate.model.location.LocationSettingsHelper;
import com.zenlavex.homemate.model.lock.keys.FamilyInfoQueryModel;
import com.zenlavex.homemate.model.lock.keys.GatewayBindModel;
import com.zenlavex.homemate.prefs.BleKeyPrefs;
import com.zenlavex.homemate.uart.BleScanner;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceUtils2;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TickingCountdown;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙门锁配置页面
 */
public class BleDeviceConfig1Activity extends ZigBeeDeviceAddActivity implements MultiplePermissionsListener, ProgressDialogFragment.OnCancelClickListener {

    //扫描超时
    private static final int MSG_SCAN_TIMEOUT = 1;
    /**
     * Used twice: as the length of the scan-start countdown and as the delay of MSG_SCAN_TIMEOUT
     * after a connect begins, so changing it changes both limits.
     */
    private static final int SCAN_TIMEOUT_MS = 10 * 1000;
    /**
     * Passed with SCAN_TIMEOUT_MS to TickingCountdown; each onTick retries startBleScan while the
     * adapter is on, until a scan starts and cancels the countdown.
     */
    private static final int TICK_INTERVAL_MS = 500;

    //权限相关
    private String[] permissions = new String[]{
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Holds whichever location dialog is current; both dialog builders dismiss and replace it, and
     * onResume returns early while it is still showing.
     */
    private CustomizeDialog locationDialog;
    /**
     * Set by the retry dialog's settings button before opening app settings; onResume clears it
     * and starts scanning only if coarse location is granted on return.
     */
    private boolean waitingPermissionSettings;//等待用户从系统设置界面回来
    /**
     * Set when the location-services dialog sends the user to system location settings; onResume
     * clears it and starts scanning only if location is enabled on return.
     */
    private boolean waitingLocationSettings;

    //成员变量
    private BleScanner bleScanner;
    /**
     * Created lazily by ensureBleHelper, which startCountDown and startSearchDevices call before
     * using it.
     */
    private BluetoothHelper bleHelper;
    /**
     * True when queryBindRelation gets a non-empty family id; passed to the bound-device screen as
     * is_ble_binded and reset by onBleLockHint.
     */
    private boolean isBleBinded;
    /**
     * Set when the handshake returns 3, or 2 with no cached key; passed to the bound-device screen
     * as is_ble_should_reset and reset by onBleLockHint.
     */
    private boolean shouldReset;
    /**
     * Non-null only while a countdown runs: startCountDown refuses to start a second one and
     * cancelCountDown nulls it, so a cancelled countdown can be started again.
     */
    private TickingCountdown countDownTimer;
    /**
     * Filled from the device-info reply; used as the unbind target, as the bind target, and as the
     * fallback gateway id in bindDeviceToFamily.
     */
    private String zigbeeMac;
    private String modelId;
    /**
     * nwkStatus is taken from every join-status reply but isPreset only from accepted ones; both
     * go into the bind request's extra JSON.
     */
    private int nwkStatus;
    private int isPreset;

    //协议
    StatusRequest handshaker;
    /**
     * The status, info, bind-relation, join-status, private-key, firmware, unbind and delete
     * requesters are created on first use and kept; the time syncer and the two binders are
     * stopped and replaced on each call.
     */
    VerifyRequest timeSyncer;
    QueryDeviceInfoRequest deviceInfoQuerier;
    FamilyInfoQueryModel bindRelationQuerier;
    QueryJoinStatusRequest zigbeeHostChecker;
    GatewayBindModel lockBinder;
    PrivateKeyRequest bindChecker;
    FirmwareUpgradeRequest firmwareUpdater;
    DeviceBindRequest deviceBinder;
    DeviceUnbindRequest deviceUnbinder;
    DeleteDeviceRequest deviceDeleter;
    /**
     * Target of the current unbind. The unbinder and its callback are created once, so the
     * callback reads this field, which is written before every unBind call, instead of a captured
     * argument.
     */
    private String unbindMac;
    /**
     * Decides whether the reused deleter's callback continues to queryDeviceInfo; written before
     * each delete is sent.
     */
    private boolean deleteThenQuery;
    /**
     * Kept so showFailDialog can dismiss an earlier failure dialog before showing a new one.
     */
    CustomizeDialog failDialog;

    /**
     * 连接超时处理
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Fires SCAN_TIMEOUT_MS after a connect starts unless onDeviceReady removed it first;
            // the link is dropped and the callback cleared so late manager events no longer reach
            // this screen, then the connect failure dialog appears.
            if (msg.what == MSG_SCAN_TIMEOUT) {
                BleUartManager.getInstance().disconnect();
                BleUartManager.getInstance().setCallback(null);
                showConnectFail();
            }
        }
    };

    /**
     * 连接蓝牙成功与否，接口回调
     */
    private BleUartManager.UartCallback bleConnectListener = new BleUartManager.UartCallback() {
        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            Logger2.getDefaultLogger().logInfo("蓝牙连接中");
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
            Logger2.getDefaultLogger().logInfo("蓝牙连接成功");
        }

        @Override
        public void onDeviceReady(BluetoothDevice device) {
            Logger2.getDefaultLogger().logDebugHeader();
            // Readiness ends the connect phase: the pending timeout is removed and the shared
            // manager's callback cleared before the handshake, so connection events do not reach
            // this screen during the request chain.
            messageHandler.removeMessages(MSG_SCAN_TIMEOUT);
            BleUartManager.getInstance().setCallback(null);
            beginHandshake();
        }

        @Override
        public void onConnectionLost(BluetoothDevice device) {
        }

        @Override
        public void onConnectTimeout(BluetoothDevice device) {
            Logger2.getDefaultLogger().logWarn("该设备不支持蓝牙连接");
        }

        @Override
        public void onConnectFailed(BluetoothDevice device) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 2001 with RESULT_OK starts the countdown, and startCountDown itself returns
        // early if one is already running.
        if (requestCode == 2001 && resultCode == RESULT_OK) {
            startCountDown();
        }
        Logger2.getDefaultLogger().logError("onActivityResult11:" + requestCode);
    }

    private void startCountDown() {
        if (countDownTimer != null) {
            Logger2.getDefaultLogger().logInfo("startCountDown已经开始计时了");
            return;
        }
        ensureBleHelper();
        // With Bluetooth off the helper asks the user to enable it and no countdown starts,
        // leaving countDownTimer null so a later call can still start it.
        if (!bleHelper.isBluetoothEnabled()) {
            bleHelper.requestEnable(this);
            return;
        }
        countDownTimer = new TickingCountdown(SCAN_TIMEOUT_MS, TICK_INTERVAL_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                BluetoothAdapter bt = bleHelper.getAdapter();
                Logger2.getDefaultLogger().logError("CountDownTimer::onTick:" + millisUntilFinished);
                // Scanning is attempted only while the adapter reports STATE_ON; startBleScan
                // cancels this countdown once a scan starts, so the finish toast means no scan
                // started in time.
                if (bt != null && bt.getState() == BluetoothAdapter.STATE_ON) {
                    startBleScan();
                }
            }

            @Override
            public void onFinish() {
                ToastUtil.showToast(getString(R.string.ble_start_scan_error));
            }
        };
        countDownTimer.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are cleared first so a later resume does not act on them again; an open
        // location dialog means the user still has a choice pending, so nothing starts.
        if (waitingPermissionSettings) {
            waitingPermissionSettings = false;
            waitingLocationSettings = false;
            if (locationDialog != null && locationDialog.isShowing()) {
                return;
            }
            // Only coarse location is rechecked here, matching what onPermissionsChecked tests for
            // the rationale decision.
            if (PermissionUtil.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                startCountDown();
            } else {
                Logger2.getDefaultLogger().logError("位置权限没有打开，无法继续扫描");
            }
            return;
        }
        if (waitingLocationSettings) {
            waitingLocationSettings = false;
            if (locationDialog != null && locationDialog.isShowing()) {
                return;
            }
            if (LocationSettingsHelper.isLocationEnabled(getApplicationContext())) {
                startCountDown();
            } else {
                Logger2.getDefaultLogger().logError("位置权限被关闭，无法继续扫描");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the scan and countdown and detaches the connect callback, so a
        // connection finishing in the background does not start the handshake.
        releaseScanner();
        dismissLoadingDialog();
        BleUartManager.getInstance().setCallback(null);
    }

    @Override
    protected void onBleLockHint() {
        // Hook from the parent class: it closes the loading dialog and releases the scanner,
        // clears the reset and bound flags of the previous attempt, then runs the checks that lead
        // to scanning.
        super.onBleLockHint();
        dismissLoadingDialog();
        releaseScanner();
        shouldReset = false;
        isBleBinded = false;
        startSearchDevices();
    }

    public void releaseScanner() {
        cancelCountDown();
        // Nulling the scanner makes startBleScan fetch the singleton and install its listener
        // again on the next scan.
        if (bleScanner != null) {
            bleScanner.stopScan2();
            bleScanner = null;
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startSearchDevices() {
        // Checks run in the order network, server login, BLE hardware, adapter on; the first
        // failure shows a toast and stops, and only after all pass are runtime permissions
        // requested, with the answer arriving in onPermissionsChecked.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtil.showToast(mContext.getString(R.string.net_not_connect));
            return;
        }
        if (!ReconnectManager.getInstance().isConnectedAndLoggedIn()) {
            ToastUtil.showToast(mContext.getString(R.string.network_canot_work));
            return;
        }
        ensureBleHelper();
        if (!bleHelper.isBleAvailable()) {
            ToastUtil.showToast(getString(R.string.dialog_title_ble_not_suport));
            return;
        }
        if (!bleHelper.isBluetoothEnabled()) {
            ToastUtil.showToast(mContext.getString(R.string.ble_not_open));
            return;
        }
        Dexter.withActivity(this).withPermissions(permissions).withListener(this).withErrorListener(new PermissionErrorListener()).check();
    }

    private void ensureBleHelper() {
        if (bleHelper == null) {
            bleHelper = new BluetoothHelper();
        }
    }

    private void dismissLoadingDialog() {
        dismissDialog();
    }

    private void showLoadingDialog() {
        showDialogNoBack(new ProgressDialogFragment.OnCancelClickListener() {
            @Override
            public void onCancelClick(View v) {

            }
        }, "");
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // Any denied permission stops the flow. The retry dialog leads to app settings when no
        // rationale may be shown. Otherwise only a toast appears.
        if (report.getDeniedPermissionResponses() != null && report.getDeniedPermissionResponses().size() > 0) {
            Logger2.getDefaultLogger().logError("permission denied");
            if (!PermissionUtil.shouldShowRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Logger2.getDefaultLogger().logError("拒绝了权限并禁止再次弹出权限申请框");
                showLocationPermissionRetryDialog();
            } else {
                ToastUtil.showToast(getString(R.string.no_location_permission));
            }
        } else {
            Logger2.getDefaultLogger().logInfo("已同意所有蓝牙需要权限");
            // Drops any existing BLE link before scanning so the lock that is found is connected
            // fresh.
            BleUartManager.getInstance().disconnect();
            // Granted permissions are not enough: with system location off, the dialog offers
            // location settings and onResume resumes through waitingLocationSettings.
            if (!LocationSettingsHelper.isLocationEnabled(getApplicationContext())) {
                //位置权限被关闭
                Logger2.getDefaultLogger().logWarn("位置权限被关闭");
                showLocationPermissionDialog();
            } else {
                //直接去扫描蓝牙设备
                Logger2.getDefaultLogger().logInfo("直接去扫描蓝牙设备");
                startCountDown();
            }
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Continuing the token asks the system again without first showing an in-app rationale.
        if (token != null) {
            token.continuePermissionRequest();
        }
    }

    /**
     * 扫描BLE设备
     */
    private void startBleScan() {
        // The listener is installed only when the scanner reference is null, that is on the first
        // scan after creation or after releaseScanner.
        if (bleScanner == null) {
            bleScanner = BleScanner.getInstance();
            bleScanner.setListener(new BleScanner.ScanListener() {
                @Override
                public void onDevicesFound(List<ScanResult> devices) {
                    Logger2.getDefaultLogger().logInfo("onBatchScanResults:" + devices);
                    // The first result whose name contains DOORLOCK is taken and nameless results
                    // are skipped. The scan stops, this screen's connect callback is set before
                    // connecting, and the timeout message is posted so a connect that never
                    // becomes ready ends in the failure dialog.
                    if (devices != null && devices.size() > 0) {
                        for (ScanResult result : devices) {
                            BluetoothDevice device = result.getDevice();
                            String deviceName = device.getName();
                            Logger2.getDefaultLogger().logInfo("deviceName:" + deviceName + "," + device.getAddress());
                            if (!StringUtil.isEmpty(deviceName) && deviceName.contains("DOORLOCK")) {
                                bleScanner.stopScan2();
                                BleUartManager.getInstance().setCallback(bleConnectListener);
                                BleUartManager.getInstance().connect(device);
                                messageHandler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, SCAN_TIMEOUT_MS);
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onScanFailed2(int errorCode) {
                }

                @Override
                public void onScanTimeout() {
                    // The loading dialog closes either way; the timeout toast is skipped when
                    // BleUartManager already reports a connection.
                    dismissLoadingDialog();
                    if (!BleUartManager.getInstance().isConnected()) {
                        ToastUtil.showToast(getString(R.string.ble_scanning_timeout));
                    }
                }

                @Override
                public void onScanStopped() {

                }
            });
        }
        // Stopping first keeps two scans from overlapping when a later onTick calls this method
        // again.
        bleScanner.stopScan2();
        showLoadingDialog();
        Logger2.getDefaultLogger().logInfo("=====开始扫描======");
        // On a successful start the countdown is cancelled so ticks stop retrying, and the cached
        // gateway password is cleared, so a key the handshake branch sees was stored after this
        // point. If startScan throws, startCountDown returns early because the countdown still
        // exists, and its next tick tries again.
        try {
            bleScanner.startScan();
            cancelCountDown();
            GatewayPasswordCache.clearCachedPassword();
        } catch (Exception e) {
            startCountDown();
            Logger2.getDefaultLogger().logException(e);
        }
    }

    /**
     * 蓝牙连接成功后，开始沟通，首先是校验密码
     */
    private void beginHandshake() {
        startHandshake();
    }

    /**
     * 蓝牙连接成功后，开始沟通，首先是校验密码
     */
    private void startHandshake() {
        Logger2.getDefaultLogger().logInfo("=====开始握手======");
        // Created once; each call sends a new status request, and the reply is routed to
        // handleHandshakeResult.
        if (handshaker == null) {
            handshaker = new StatusRequest();
            handshaker.setListener(new StatusRequest.StatusListener() {
                @Override
                public void onResult(int resultCode) {
                    handleHandshakeResult(resultCode);
                }
            });
        }
        handshaker.requestStatus();
    }

    /**
     * 查询设备信息
     */
    private void queryDeviceInfo() {
        Logger2.getDefaultLogger().logInfo("=====查询设备信息======");
        if (deviceInfoQuerier == null) {
            deviceInfoQuerier = new QueryDeviceInfoRequest();
            deviceInfoQuerier.setListener(new QueryDeviceInfoRequest.DeviceInfoListener() {
                @Override
                public void onResult(int resultCode, BleQueryDeviceInfoResponse info) {
                    // A zero code saves the reply under the connected BLE address, even when info
                    // is null, for updateFirmwareVersions to read back; with null info, zigbeeMac
                    // and modelId keep their earlier values. Any non-zero code ends in the connect
                    // failure dialog.
                    if (resultCode == 0) {
                        BleKeyPrefs.saveBleQueryDeviceInfo(BleUartManager.getInstance().getConnectedAddress(), info);
                        if (info != null) {
                            zigbeeMac = info.getZigbeeMAC();
                            modelId = info.getModelID();
                        }
                        checkZigbeeHost();
                    } else {
                        showConnectFail();
                    }
                }
            });
        }
        deviceInfoQuerier.queryDeviceInfo();
    }

    /**
     * 查询绑定关系
     */
    private void queryBindRelation(String bleUid) {
        Logger2.getDefaultLogger().logInfo("=====查询绑定关系======");
        if (bindRelationQuerier == null) {
            bindRelationQuerier = new FamilyInfoQueryModel();
            bindRelationQuerier.setCallback(new FamilyInfoQueryModel.FamilyCallback() {
                @Override
                public void onResult(int resultCode, String familyId, String familyName) {
                    // The result code is not checked: a non-empty family id alone marks the lock
                    // as bound, and the bound-device screen opens in every case.
                    isBleBinded = !TextUtils.isEmpty(familyId);
                    goToResultPage(familyId, familyName);
                }
            });
        }
        bindRelationQuerier.queryFamilyInfo(bleUid);
    }

    /**
     * 查询门锁zigbee是否有主机
     */
    private void checkZigbeeHost() {
        Logger2.getDefaultLogger().logInfo("=====查询门锁zigbee是否有主机======");
        if (zigbeeHostChecker == null) {
            zigbeeHostChecker = new QueryJoinStatusRequest();
            zigbeeHostChecker.setListener(new QueryJoinStatusRequest.JoinStatusListener() {
                @Override
                public void onResult(int resultCode, int nwkStatus, int isPreset) {
                    // Stops the checker on the first reply. Codes 0 and 0x142 both continue to the
                    // unbind step; any other code shows the failure dialog and drops the BLE link.
                    zigbeeHostChecker.stop();
                    BleDeviceConfig1Activity.this.nwkStatus = nwkStatus;
                    if (resultCode == 0 || resultCode == 0x142) {
                        BleDeviceConfig1Activity.this.isPreset = isPreset;
                        unbindDevice(zigbeeMac);
                    } else {
                        showConnectFail();
                        BleUartManager.getInstance().disconnect();
                    }
                }

                @Override
                public void onResultWithUid(int resultCode, String uid, int nwkStatus, int isPreset) {

                }
            });
        }
        zigbeeHostChecker.queryJoinStatus();
    }

    /**
     * 取消绑定zigbeeMac，完成后开始绑定
     */
    private void unbindDevice(final String mac) {
        Logger2.getDefaultLogger().logInfo("=====开始取消绑定======zigbeeMac:" + mac);
        if (deviceUnbinder == null) {
            deviceUnbinder = new DeviceUnbindRequest() {
                @Override
                public void onUnbindResult(String userName, long sessionID, int resultCode) {
                    // Whatever the unbind result, local device rows for the zigbee mac and for the
                    // BLE address are removed, door-user bindings under that mac are deleted and
                    // the cached password cleared, then binding proceeds with the BLE address.
                    super.onUnbindResult(userName, sessionID, resultCode);
                    String mac = unbindMac;
                    String familyId = FamilyManager.getCurrentFamilyId();
                    //清除本地设备表该zigbeeMac下的设备数据
                    DeviceUtils2.deleteDeviceData(mContext, familyId, mac);
                    //清除本地设备表的重复添加蓝牙设备
                    DeviceUtils2.deleteDeviceData(mContext, familyId, BleUartManager.getInstance().getConnectedAddress());
                    //清除该zigbee mac下的授权用户数据
                    DoorUserBindDao.getInstance().deleteByColumn("extAddr", mac);
                    GatewayPasswordCache.clearCachedPassword();
                    Logger2.getDefaultLogger().logInfo("解绑结果:" + resultCode);
                    bindDevice(BleUartManager.getInstance().getConnectedAddress());
                }
            };
        }
        unbindMac = mac;
        deviceUnbinder.unBind(getApplicationContext(), mac);
    }

    /**
     * 删除本地重复添加的设备，continueAfterDelete为true时删除后继续查询设备信息
     */
    private void deleteDevice(final String blueExtAddr, final boolean continueAfterDelete) {
        Logger2.getDefaultLogger().logInfo("=====开始删除设备======blueExtAddr:" + blueExtAddr);
        // With no local device for this address there is nothing to delete, so the device-info
        // query runs at once when asked; otherwise the delete is sent and its callback decides
        // what follows.
        Device device = DeviceDao.getInstance().findBlueDevice(blueExtAddr);
        if (device == null) {
            if (continueAfterDelete) {
                queryDeviceInfo();
            }
            return;
        }
        if (deviceDeleter == null) {
            deviceDeleter = new DeleteDeviceRequest(getApplicationContext()) {
                @Override
                public void onDeleteResult(String uid, long sessionId, int resultCode) {
                    super.onDeleteResult(uid, sessionId, resultCode);
                    if (deleteThenQuery) {
                        // Codes 0 and 26 both count as deleted and continue to the device-info
                        // query, while others show the add failure; with deleteThenQuery false the
                        // result is ignored.
                        if (resultCode == 0 || resultCode == 26) {
                            queryDeviceInfo();
                        } else {
                            showAddFail();
                        }
                    }
                }
            };
        }
        deviceDeleter.stopProcessResult();
        deleteThenQuery = continueAfterDelete;
        deviceDeleter.deleteDeviceWithBlueAddr(device.getUid(), device.getUserName(), device.getDeviceId(), device.getExtAddr(), device.getBlueExtAddr(), device.getDeviceType());
    }

    /**
     * 开始绑定
     */
    private void bindDevice(String blueExtAddr) {
        Logger2.getDefaultLogger().logInfo("=====开始绑定======mac:" + blueExtAddr);
        // Any previous binder is stopped and replaced, so this request's reply goes to a fresh
        // callback that leads to checkBindState.
        if (deviceBinder != null) {
            deviceBinder.stopBind();
            deviceBinder = null;
        }
        deviceBinder = new DeviceBindRequest() {
            @Override
            public void onBindResult(String uid, long sessionId, int resultCode, UserGatewayBind userGatewayBind) {
                if (resultCode == 0) {
                    checkBindState();
                } else {
                    showAddFail();
                }
            }
        };
        // The extra JSON carries the BLE address plus the values gathered by queryDeviceInfo and
        // checkZigbeeHost; a JSONException is only printed, and the request is still sent with
        // whatever was added.
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put("blueExtAddr", blueExtAddr);
            extraJson.put("modelId", modelId);
            extraJson.put("nwkStatus", nwkStatus);
            extraJson.put("isPreset", isPreset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        deviceBinder.bindBleDevice(getApplicationContext(), zigbeeMac, extraJson);
    }

    /**
     * 跳转到绑定结果页面
     */
    private void goToResultPage(String familyId, String familyName) {
        dismissLoadingDialog();
        Intent intent = new Intent();
        BluetoothDevice device = BleUartManager.getInstance().getConnectedDevice();
        if (device != null) {
            // The connected BLE address is sent upper-cased under the zigbee_mac key; with no
            // connected device that extra is left out.
            intent.putExtra("zigbee_mac", device.getAddress().toUpperCase());
        }
        intent.putExtra("is_ble_should_reset", shouldReset);
        intent.putExtra("is_ble_binded", isBleBinded);
        intent.putExtra("deviceTypeName", deviceTypeName);
        intent.putExtra("familyId", familyId);
        intent.putExtra("familyName", familyName);
        IntentUtil.startActivityWithIntent(this, BleDeviceBindedActivity.class, intent);
    }

    /**
     * 请求成功后绑定家庭
     */
    private void checkBindState() {
        if (bindChecker == null) {
            bindChecker = new PrivateKeyRequest();
            bindChecker.setListener(new PrivateKeyRequest.PrivateKeyListener() {
                @Override
                public void onResult(int resultCode, String familyId) {
                    // A zero code passes the returned family id to bindDeviceToFamily; any other
                    // code shows the add failure.
                    if (resultCode == 0) {
                        bindDeviceToFamily(familyId);
                    } else {
                        showAddFail();
                    }
                }
            });
        }
        bindChecker.requestPrivateKey();
    }

    /**
     * 绑定家庭
     */
    private void bindDeviceToFamily(String familyId) {
        if (lockBinder != null) {
            lockBinder.stopProcessResult();
            lockBinder = null;
        }
        lockBinder = new GatewayBindModel();
        String blueAddr = BleUartManager.getInstance().getConnectedAddress();
        // The local device found by BLE address is captured before the request: its uid, when
        // present, replaces zigbeeMac as the gateway id, and it is handed to syncDeviceTime on
        // success. On failure, the local device for the address is deleted without a follow-up
        // query.
        final Device device = DeviceDao.getInstance().findBlueDevice(blueAddr);
        lockBinder.setCallback(new GatewayBindModel.ResultCallback() {
            @Override
            public void onResult(int resultCode) {
                Logger2.getDefaultLogger().logError("the result is:" + resultCode);
                dismissLoadingDialog();
                if (resultCode == 0) {
                    updateFirmwareVersions();
                    Logger2.getCommDebugLogger().logDebug("onBindResult- device: " + device);
                    syncDeviceTime(device);
                } else {
                    String blueAddr = BleUartManager.getInstance().getConnectedAddress();
                    deleteDevice(blueAddr, false);
                    showAddFail();
                }
            }
        });
        String zigbeeMac = this.zigbeeMac;
        if (device != null) {
            zigbeeMac = device.getUid();
        }
        lockBinder.sendGatewayBind(zigbeeMac, blueAddr, familyId);
    }

    /**
     * 同步时间
     */
    private void syncDeviceTime(final Device device) {
        if (timeSyncer != null) {
            timeSyncer.stop();
            timeSyncer = null;
        }
        timeSyncer = new VerifyRequest();
        timeSyncer.setListener(new VerifyRequest.VerifyListener() {
            @Override
            public void onResult(int resultCode) {
                Logger2.getDefaultLogger().logDebug("time sync result:" + resultCode + ",device:" + device);
                ViewEvent.postViewEvent("device");
                // The time-sync code is only logged and a view event is posted either way; the
                // success screen opens only when a local device was found, and the add-page
                // activity is then finished.
                if (device != null) {
                    Intent intent = getIntent();
                    intent.setClass(BleDeviceConfig1Activity.this, BleLockAddResultActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("add_result_type", BleLockAddResultActivity.ADD_RESULT_TYPE_SUCCESS);
                    startActivity(intent);
                    ActivityStackManager.getInstance().finishActivitiesByName(DeviceAddTwoPageActivity.class.getName());
                }
            }
        });
        timeSyncer.startVerify();
    }

    /**
     * 保存固件版本号
     */
    private void updateFirmwareVersions() {
        if (firmwareUpdater == null) {
            firmwareUpdater = new FirmwareUpgradeRequest();
        }
        // Versions are sent only when device info was saved for the connected address; each entry
        // pairs a server type name with one saved field, as listed below.
        firmwareUpdater.stopProcessResult();
        List<FirmwareVersionInfo> versions = new ArrayList<>();
        String blueExtAddr = BleUartManager.getInstance().getConnectedAddress();
        BleQueryDeviceInfoResponse queryInfo = BleKeyPrefs.getBleQueryDeviceInfo(blueExtAddr);
        if (queryInfo != null) {
            versions.add(buildVersionItem("hardwareVersion", queryInfo.getZigbeeVersion()));
            versions.add(buildVersionItem("softwareVersion", queryInfo.getBleVersion()));
            versions.add(buildVersionItem("coordinatorVersion", queryInfo.getHardwareVersion()));
            versions.add(buildVersionItem("systemVersion", queryInfo.getMcuVerion()));
            firmwareUpdater.setOnUpgradeListener(new FirmwareUpgradeRequest.OnUpgradeListener() {
                @Override
                public void onUpgradeResult(BaseEvent event) {
                    Logger2.getDefaultLogger().logInfo("updateBleVersion:" + event);
                }
            });
            firmwareUpdater.requestUpgrade(blueExtAddr, versions);
        }
    }

    private FirmwareVersionInfo buildVersionItem(String type, String value) {
        FirmwareVersionInfo entry = new FirmwareVersionInfo();
        entry.setType(type);
        entry.setVersion(value);
        return entry;
    }

    private void showConnectFail() {
        // Both failure helpers close the loading dialog before showing the fail dialog.
        dismissLoadingDialog();
        showFailDialog(getString(R.string.dialog_content_ble_connect_fail));
    }

    private void showAddFail() {
        dismissLoadingDialog();
        showFailDialog(getString(R.string.dialog_content_ble_lock_add_fail));
    }

    private void showFailDialog(String msg) {
        // An earlier failure dialog is dismissed first, so only one is ever showing from this
        // screen.
        if (failDialog != null && failDialog.isShowing()) {
            failDialog.dismiss();
        }
        failDialog = new CustomizeDialog(this);
        failDialog.setDialogTitleText(getString(R.string.add_device_fail_title));
        // An empty message falls back to the add-failure text.
        failDialog.showSingleBtnDialog(TextUtils.isEmpty(msg) ? getString(R.string.dialog_content_ble_lock_add_fail) : msg, true, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                failDialog.dismiss();
            }
        });
    }

    private void showLocationPermissionDialog() {
        if (locationDialog != null) {
            locationDialog.dismiss();
            locationDialog = null;
        }
        locationDialog = new CustomizeDialog(this);
        locationDialog.setDialogTitleText(getString(R.string.location_permission_no_get_tips));
        locationDialog.setMultipleBtnText(getString(R.string.cancel), getString(R.string.to_set));
        locationDialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        locationDialog.showMultipleBtnCustomDialog(getString(R.string.dialog_content_no_location_error), true, false, 2, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                locationDialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // The flag is set before leaving so that onResume, on return, rechecks location
                // services and starts the countdown if they are on.
                locationDialog.dismiss();
                waitingLocationSettings = true;
                LocationSettingsHelper.openLocationSettings(BleDeviceConfig1Activity.this);
            }
        });
    }

    private void showLocationPermissionRetryDialog() {
        if (locationDialog != null) {
            locationDialog.dismiss();
            locationDialog = null;
        }
        locationDialog = new CustomizeDialog(this);
        locationDialog.setDialogTitleText(getString(R.string.location_permission_no_get_tips));
        locationDialog.setMultipleBtnText(getString(R.string.cancel), getString(R.string.to_set));
        locationDialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        locationDialog.showMultipleBtnCustomDialog(getString(R.string.dialog_content_no_location_error), true, false, 2, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                locationDialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // Sets waitingPermissionSettings so that onResume, on return from app settings,
                // rechecks coarse location permission before starting the countdown.
                locationDialog.dismiss();
                waitingPermissionSettings = true;
                LocationSettingsHelper.openAppSettings(BleDeviceConfig1Activity.this);
            }
        });
    }

    /**
     * 将握手结果转换为后续流程调用
     */
    private void handleHandshakeResult(int resultCode) {
        // Branches on the handshake code and on whether a gateway password is cached. Code 0 with
        // no key starts full setup, and code 0 with a key checks the family binding. Code 2 with
        // no key, and code 3, set shouldReset and check the binding. Code 2 with a key removes the
        // local gateway, clears the password and deletes the local device before querying device
        // info. Any other code shows the connect failure.
        String blueExtAddr = BleUartManager.getInstance().getConnectedAddress();
        String bleKey = GatewayPasswordCache.getCurrentPassword();
        switch (resultCode) {
            case 0:
                if (StringUtil.isEmpty(bleKey)) {
                    //无密码时先查询设备信息
                    queryDeviceInfo();
                } else {
                    //有密码时先查看是否绑定家庭
                    queryBindRelation(blueExtAddr);
                }
                break;
            case 2:
                if (StringUtil.isEmpty(bleKey)) {
                    shouldReset = true;
                    queryBindRelation(blueExtAddr);
                } else {
                    //清除缓存，并删除本地设备表
                    GatewayDao.getInstance().deleteGateway(getApplicationContext(), blueExtAddr);
                    GatewayPasswordCache.clearCachedPassword();
                    deleteDevice(blueExtAddr, true);
                }
                break;
            case 3:
                shouldReset = true;
                queryBindRelation(blueExtAddr);
                break;
            default:
                showConnectFail();
                break;
        }
    }

    @Override
    public void onCancelClick(View v) {

    }

}
