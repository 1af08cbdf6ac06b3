/*
 * Runs a Bluetooth lock from the permission check to a verified session, through one shared
 * singleton. connectWithCallback checks the adapter and asks Dexter for the Bluetooth and location
 * permissions. onPermissionsChecked then either reuses a UART link that already points at the
 * target address, or drops any link and starts a poll timer that launches a BLE scan once the
 * adapter is on. A scan match connects through BleUartManager, and onDeviceReady starts a chain of
 * requests: bind status, an optional user sync, password verification and, when no gateway
 * password is cached, a device-info query. The connected and scanning flags and the request fields
 * are shared by all these callbacks, each outcome goes to the StateListener, and release() stops
 * whatever is still pending.
 */
package com.zenlavex.homemate.device.smartlock.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.ble.StatusRequest;
import com.zenlavex.homemate.ble.QueryDeviceInfoRequest;
import com.zenlavex.homemate.ble.VerifyRequest;
import com.zenlavex.homemate.ble.UserSyncRequest;
import com.zenlavex.homemate.ble.core.GatewayPasswordCache;
import com.zenlavex.homemate.ble.device.BluetoothHelper;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.request.BleUserSync;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;
import com.zenlavex.homemate.prefs.BleKeyPrefs;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.UploadDeviceDataRequest;
import com.zenlavex.homemate.model.location.LocationSettingsHelper;
import com.zenlavex.homemate.permission.PermissionErrorListener;
import com.zenlavex.homemate.uart.BleScanner;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TickingCountdown;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * 蓝牙门锁连接管理器
 * 封装蓝牙连接、扫描和绑定流程
 */
public class BluetoothLockManager implements MultiplePermissionsListener {

    /**
     * Created lazily by initBluetoothHelper. It serves the adapter checks in connectWithCallback
     * and the adapter state read by the poll timer.
     */
    private BluetoothHelper bluetoothHelper;
    private StateListener stateListener;
    /**
     * Fetched from BleScanner.getInstance on the first scan. stopScan nulls it, so the next
     * startBleScan fetches it again and registers a new listener.
     */
    private BleScanner uartScanner;
    private TickingCountdown countDownTimer;

    /**
     * One field per stage of the bind chain, so release() can stop and null whichever stage is
     * still running.
     */
    private StatusRequest bindRequest;
    private VerifyRequest passwordRequest;
    private QueryDeviceInfoRequest deviceInfoRequest;
    private UserSyncRequest userSyncRequest;

    /**
     * Kept exactly as the caller passed it. It is compared with plain equals to an existing link's
     * address and through formatMac to scan results.
     */
    private String targetAddress;
    /**
     * Becomes true only in onFlowComplete. Every failure or unsupported path, and each new scan
     * start, sets it back to false.
     */
    private boolean connected;
    private boolean scanning;
    /**
     * Overwritten on every connectWithCallback call that gets past the null-activity check.
     * connect() passes null, which clears any earlier callback. It is invoked only from
     * onFlowComplete.
     */
    protected ConnectCallback callback;

    /**
     * Used twice: as the length of the adapter poll window and as the delay before a connect
     * attempt counts as failed.
     */
    private static final int SCAN_TIMEOUT_MS = 10000;
    private static final int POLL_INTERVAL_MS = 1000;
    private static final int MSG_SCAN_TIMEOUT = 1;

    /**
     * All four are requested in one Dexter call. Any single denial ends the flow with
     * onPermissionDenied.
     */
    private String[] requiredPermissions = {
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Delivered on the main thread. It fires only when onConnectReady has not arrived
            // within SCAN_TIMEOUT_MS (10 s) after connect(device). It drops the link and the UART
            // callback, then reports a connect failure.
            if (msg.what == MSG_SCAN_TIMEOUT) {
                BleUartManager.getInstance().disconnect();
                BleUartManager.getInstance().setCallback(null);
                onConnectFailed();
            }
        }
    };

    /**
     * Registered on BleUartManager just before connect(device) and removed in onDeviceReady, in
     * the timeout handler and in release(). Only onDeviceReady moves the flow on; the other events
     * log or do nothing, so a failed connect surfaces only through the timeout message.
     */
    private BleUartManager.UartCallback bleEventListener = new BleUartManager.UartCallback() {
        public void onConnecting(BluetoothDevice device) {
            Logger2.getLogger().logInfo("\u84dd\u7259\u8fde\u63a5\u4e2d");
        }

        @Override
        public void onConnectTimeout(BluetoothDevice device) {
        }

        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            Logger2.getLogger().logInfo("\u84dd\u7259\u8fde\u63a5\u6210\u529f");
        }

        @Override
        public void onDeviceReady(BluetoothDevice device) {
            Logger2.getLogger().logDebugHeader();
            // The pending timeout is cancelled first so it cannot tear down a link that has just
            // become ready. Unregistering the callback stops later link events from reaching this
            // listener.
            handler.removeMessages(MSG_SCAN_TIMEOUT);
            BleUartManager.getInstance().setCallback(null);
            startBindFlow();
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
        }

        @Override
        public void onConnectFailed(BluetoothDevice device) {
        }

        public void onNotSupported(BluetoothDevice device) {
            Logger2.getLogger().logWarn("\u8be5\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259\u8fde\u63a5");
        }

        @Override
        public void onConnectionLost(BluetoothDevice device) {
        }
    };

    /**
     * 连接回调
     */
    public static interface ConnectCallback {
        /**
         * Called after stateListener.onConnected, once the whole bind chain has finished.
         */
        void onDone();
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen only once.
     */
    private static class SingletonHolder {
        private static final BluetoothLockManager INSTANCE = new BluetoothLockManager();
    }

    private BluetoothLockManager() {
    }

    public static BluetoothLockManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void initBluetoothHelper() {
        if (bluetoothHelper == null) {
            bluetoothHelper = new BluetoothHelper();
        }
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    /**
     * 连接指定地址的蓝牙门锁（无回调）
     *
     * @param activity  用于申请权限
     * @param macCode   目标设备地址
     */
    public void connect(Activity activity, String macCode) {
        // Passing null means no completion callback fires, and it also replaces any callback left
        // by an earlier call.
        connectWithCallback(activity, macCode, null);
    }

    /**
     * 连接指定地址的蓝牙门锁（带回调）
     *
     * @param activity  用于申请权限
     * @param macCode   目标设备地址
     * @param cb        连接完成回调
     */
    public void connectWithCallback(Activity activity, String macCode, ConnectCallback cb) {
        // Returns before the callback and target are stored, so the values from a previous call
        // stay in place.
        if (activity == null) {
            Logger2.getLogger().logError("the activity can not be null");
            return;
        }

        this.callback = cb;
        this.targetAddress = macCode;

        initBluetoothHelper();

        // The unsupported and disabled branches both clear the flags and stop any scan already
        // running before they return.
        if (!bluetoothHelper.isBleAvailable()) {
            connected = false;
            scanning = false;
            if (stateListener != null) {
                stateListener.onBluetoothUnsupported();
            }
            stopScan();
            return;
        }

        if (!bluetoothHelper.isBluetoothEnabled()) {
            connected = false;
            scanning = false;
            if (stateListener != null) stateListener.onBluetoothDisabled();
            stopScan();
            return;
        }

        // 检查并申请权限
        Dexter.withActivity(activity)
                .withPermissions(requiredPermissions)
                .withListener(this)
                .withErrorListener(new PermissionErrorListener())
                .check();
    }

    /**
     * Dexter result. A null or empty denied list counts as all permissions granted. If the target
     * is already linked, the flow goes straight to binding; otherwise any link is dropped and a
     * scan starts, unless location services are off.
     */
    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.getDeniedPermissionResponses() == null || report.getDeniedPermissionResponses().size() <= 0) {
            Logger2.getLogger().logInfo("\u5df2\u540c\u610f\u6240\u6709\u84dd\u7259\u9700\u8981\u6743\u9650");

            if (BleUartManager.getInstance().isConnected()) {
                // An exact, case-sensitive match on the raw strings, unlike the scan path. An
                // address written differently therefore takes the disconnect-and-rescan branch.
                String connectedAddress = BleUartManager.getInstance().getConnectedAddress();
                if (!StringUtil.isEmpty(connectedAddress)
                        && connectedAddress.equals(targetAddress)) {
                    // 已连接目标设备，直接进入绑定流程
                    stopScan();
                    // scanning is reported as true even though no scan runs here. connected stays
                    // false until onFlowComplete.
                    connected = false;
                    scanning = true;

                    if (stateListener != null) {
                        stateListener.onScanStarted();
                    }
                    startBindFlow();
                } else {
                    BleUartManager.getInstance().disconnect();
                    // With location services off, the flow stops at onLocationDisabled, no scan
                    // starts and the flags are left unchanged.
                    if (!LocationSettingsHelper.isLocationEnabled(ViHomeProApp.getSharedContext())) {
                        Logger2.getLogger().logWarn("\u4f4d\u7f6e\u6743\u9650\u88ab\u5173\u95ed");
                        if (stateListener != null) stateListener.onLocationDisabled();
                    } else {
                        startScan();
                    }
                }
            } else {
                BleUartManager.getInstance().disconnect();
                if (!LocationSettingsHelper.isLocationEnabled(ViHomeProApp.getSharedContext())) {
                    Logger2.getLogger().logWarn("\u4f4d\u7f6e\u6743\u9650\u88ab\u5173\u95ed");
                    if (stateListener != null) stateListener.onLocationDisabled();
                } else {
                    startScan();
                }
            }
        } else {
            // A partial denial fails the whole connect; the granted permissions are not used.
            connected = false;
            scanning = false;

            if (stateListener != null) stateListener.onPermissionDenied();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                   PermissionToken token) {
        // Continuing at once makes Dexter go on with the request without showing any rationale
        // first.
        if (token != null) {
            token.continuePermissionRequest();
        }
    }

    /**
     * 每隔一段时间检查蓝牙是否已打开，打开后开始扫描
     */
    private void startScan() {
        // Any earlier timer is cancelled first so that only one poll runs at a time.
        cancelScanTimer();

        initBluetoothHelper();

        // Polls once per second for up to 10 s. The first tick with the adapter ON starts the BLE
        // scan, and that start cancels this timer. If the adapter never turns on,
        // onScanFailed fires after 10 s.
        countDownTimer = new TickingCountdown(SCAN_TIMEOUT_MS, POLL_INTERVAL_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                BluetoothAdapter adapter = bluetoothHelper.getAdapter();
                Logger2.getLogger().logError("CountDownTimer::onTick:" + millisUntilFinished);
                if (adapter != null && adapter.getState() == BluetoothAdapter.STATE_ON) {
                    startBleScan();
                }
            }

            @Override
            public void onFinish() {
                connected = false;
                scanning = false;

                if (stateListener != null) stateListener.onScanFailed();
            }
        };
        countDownTimer.start();
    }

    private void cancelScanTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * stopScan2 first stops any scan the shared scanner is running. A new listener then replaces
     * the old one, so only the latest connect attempt receives results.
     */
    private void startBleScan() {
        if (uartScanner == null) {
            uartScanner = BleScanner.getInstance();
        }
        uartScanner.stopScan2();

        uartScanner.setListener(new BleScanner.ScanListener() {
            @Override
            public void onDevicesFound(List<ScanResult> results) {
                Logger2.getLogger().logInfo("onBatchScanResults:" + results);
                if (results != null && results.size() > 0) {
                    for (ScanResult result : results) {
                        BluetoothDevice device = result.getDevice();
                        // Addresses and the target (kept as Android gives it, with colons) are
                        // formatted, then compared. Results with empty addresses are skipped.
                        String address = StringUtil.formatMac(device.getAddress());
                        String deviceName = device.getName();
                        Logger2.getLogger().logInfo("deviceName:" + deviceName + ":" + address + "<-->" + targetAddress);

                        if (StringUtil.isEmpty(address)) continue;
                        // Both sides pass through formatMac and are compared ignoring case, so a
                        // target in lowercase still matches a result in uppercase.
                        if (address.equalsIgnoreCase(StringUtil.formatMac(targetAddress))) {
                            // The scan and poll timer stop before connecting. The listener is set
                            // before connect(device) so the ready event cannot be missed, and the
                            // 10 s timeout is armed right after the connect call.
                            stopScan();

                            BleUartManager.getInstance().setCallback(bleEventListener);
                            BleUartManager.getInstance().connect(device);

                            handler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, SCAN_TIMEOUT_MS);
                            // Only the first matching result in a batch is used.
                            break;
                        }
                    }
                }
            }

            @Override
            public void onScanStopped() {

            }

            @Override
            public void onScanFailed2(int error) {

            }

            @Override
            public void onScanTimeout() {
                Logger2.getLogger().logWarn("\u626b\u63cf\u84dd\u7259\u8d85\u65f6");
                // A scanner-side timeout clears the flags, reports onScanTimeout and drops any
                // link.
                BluetoothLockManager.this.onScanTimeout();
                BleUartManager.getInstance().disconnect();
            }
        });

        try {
            // The timer is cancelled only after startScan() returns. If it throws, the running
            // timer retries on its next tick until its 10 s window ends.
            uartScanner.startScan();
            connected = false;
            scanning = true;

            if (stateListener != null) stateListener.onScanStarted();
            cancelScanTimer();
        } catch (Exception e) {
            Logger2.getLogger().logException(e);
        }
    }

    /**
     * Nulling uartScanner makes the next startBleScan fetch and set up the scanner again.
     */
    private void stopScan() {
        cancelScanTimer();
        if (uartScanner != null) {
            uartScanner.stopScan2();
            uartScanner = null;
        }
    }

    /**
     * Stops the scan, the poll timer and every pending request, and clears all handler messages,
     * including the connect timeout. The connected and scanning flags and the stored callback are
     * not reset.
     */
    public void release() {
        stopScan();
        if (bindRequest != null) {
            bindRequest.stop();
            bindRequest = null;
        }
        if (passwordRequest != null) {
            passwordRequest.stop();
            passwordRequest = null;
        }
        if (deviceInfoRequest != null) {
            deviceInfoRequest.stop();
            deviceInfoRequest = null;
        }
        if (userSyncRequest != null) {
            userSyncRequest.stop();
            userSyncRequest = null;
        }
        handler.removeCallbacksAndMessages(null);
        cancelScanTimer();
        BleUartManager.getInstance().setCallback(null);
    }

    /**
     * First request after the link is ready; its status code decides the rest of the chain in
     * onBindStatus.
     */
    private void startBindFlow() {
        bindRequest = new StatusRequest();
        bindRequest.setListener(new StatusRequest.StatusListener() {
            @Override
            public void onResult(int statusCode) {
                onBindStatus(statusCode);
            }
        });
        bindRequest.requestStatus();
    }

    private void queryDeviceInfo() {
        deviceInfoRequest = new QueryDeviceInfoRequest();
        deviceInfoRequest.setListener(new QueryDeviceInfoRequest.DeviceInfoListener() {
            @Override
            public void onResult(int code, BleQueryDeviceInfoResponse info) {
                // The response is saved under the connected address whatever the code is, and the
                // flow then completes in either case.
                BleKeyPrefs.saveBleQueryDeviceInfo(BleUartManager.getInstance().getConnectedAddress(), info);
                onFlowComplete();
            }
        });
        deviceInfoRequest.queryDeviceInfo();
    }

    /**
     * Outcomes: a non-zero code gives failure plus disconnect; code 0 with an empty password runs
     * the device-info query and then completes; code 0 with a password completes at once. The
     * password is the one read in onBindStatus.
     */
    private void startPasswordCheck(final String currentPassword) {
        if (passwordRequest != null) {
            passwordRequest.stop();
            passwordRequest = null;
        }
        passwordRequest = new VerifyRequest();
        passwordRequest.setListener(new VerifyRequest.VerifyListener() {
            @Override
            public void onResult(int code) {
                // onConnectFailed runs before disconnect, so the listener sees the failure first.
                if (code != 0) {
                    onConnectFailed();
                    BleUartManager.getInstance().disconnect();
                } else if (StringUtil.isEmpty(currentPassword)) {
                    queryDeviceInfo();
                } else {
                    onFlowComplete();
                }
            }
        });
        passwordRequest.startVerify();
    }

    private void syncLockUsers(final String password) {
        if (userSyncRequest != null) {
            userSyncRequest.stop();
            userSyncRequest = null;
        }

        // Read once, then used for the version check, the DAO lookup and the upload.
        final String deviceAddress = BleUartManager.getInstance().getConnectedAddress();
        // A lock below the supported version skips the user sync and goes straight to password
        // verification.
        if (!LockAuthTextUtil.isGatewayVersionSupported(deviceAddress)) {
            Logger2.getLogger().logDebug("\u95e8\u9501\u7248\u672c\u8f83\u4f4e\uff0c\u4e0d\u540c\u6b65\u95e8\u9501\u7528\u6237");
            startPasswordCheck(password);
            return;
        }
        userSyncRequest = new UserSyncRequest();
        userSyncRequest.setListener(new UserSyncRequest.UserSyncListener() {
            @Override
            public void onResult(int code, long maxTimestamp, List<BleUserSync.BleUserAuth> items) {
                // Only code 0 with a non-empty item list triggers an upload, stamped with
                // maxTimestamp. Whatever the code, verification follows, so a failed sync does not
                // stop the connect.
                if (code == 0) {
                    Device device = DeviceDao.getInstance().findLatestDevice("blueExtAddr", deviceAddress);
                    if (!CollectionUtils.isEmpty(items)) {
                        UploadDeviceDataRequest uploadRequest = UploadDeviceDataRequest.createRequest(deviceAddress, maxTimestamp);
                        uploadRequest.startUpload(device, items);
                    }
                }
                startPasswordCheck(password);
            }
        });
        userSyncRequest.queryUserSync(deviceAddress);
    }

    private void onBindStatus(int status) {
        // Read once per status result and carried through user sync and verification.
        String currentPassword = GatewayPasswordCache.getCurrentPassword();
        // Status 0 continues to the user sync. Status 2 disconnects, then reports onConnectFailed
        // if no password is cached, or onDeviceUnsupported if one is. Statuses 1 and 3 and any
        // unknown value report failure and disconnect.
        switch (status) {
            case 0:
                syncLockUsers(currentPassword);
                break;

            case 2:
                BleUartManager.getInstance().disconnect();
                if (StringUtil.isEmpty(currentPassword)) {
                    onConnectFailed();
                } else {
                    onDeviceUnsupported();
                }
                break;

            case 1:
            case 3:
            default:
                onConnectFailed();
                BleUartManager.getInstance().disconnect();
                break;
        }
    }

    /**
     * Clears both flags and reports onConnectSuccess to the listener.
     */
    protected void onConnectSuccess() {
        connected = false;
        scanning = false;

        if (stateListener != null) stateListener.onConnectSuccess();
    }

    /**
     * Shared by the connect timeout, a failed verification and the failing bind statuses.
     */
    protected void onConnectFailed() {
        connected = false;
        scanning = false;

        if (stateListener != null) stateListener.onConnectFailed();
    }

    protected void onScanTimeout() {
        connected = false;
        scanning = false;

        if (stateListener != null) stateListener.onScanTimeout();
    }

    /**
     * The only success path. The listener and the callback run before the flags change, so
     * isConnected() read inside onConnected still returns false.
     */
    protected void onFlowComplete() {
        if (stateListener != null) {
            stateListener.onConnected();
        }
        if (callback != null) {
            callback.onDone();
        }
        scanning = false;
        connected = true;
    }

    protected void onDeviceUnsupported() {
        connected = false;
        scanning = false;

        if (stateListener != null) stateListener.onDeviceUnsupported();
    }

    /**
     * True from onFlowComplete until the next failure, timeout or new scan start resets it.
     */
    public boolean isConnected() {
        return connected;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Receives every outcome of the flow. setStateListener replaces it, and every call site checks
     * it for null.
     */
    public static interface StateListener {
        void onBluetoothUnsupported();

        void onBluetoothDisabled();

        void onScanFailed();

        void onScanStarted();

        void onPermissionDenied();

        void onLocationDisabled();

        void onScanTimeout();

        void onConnectFailed();

        void onConnectSuccess();

        void onDeviceUnsupported();

        void onConnected();
    }
}
