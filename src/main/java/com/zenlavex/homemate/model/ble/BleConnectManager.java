/*
 * Drives one shared BLE connect flow for a lock. connectDevice checks the hardware, Bluetooth,
 * permissions and location. It then either reuses an existing UART link to the same address or
 * runs a countdown whose ticks start a scan. A scan match connects through BleUartManager and arms
 * a delayed timeout message. Once the device is ready, a status check, an optional user sync, a
 * verify and an optional device-info query run in turn, each started from the previous step's
 * callback. Outcomes go to StateListener and connectCallback, and the connected flag follows the
 * latest outcome.
 */
package com.zenlavex.homemate.model.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.ble.QueryDeviceInfoRequest;
import com.zenlavex.homemate.ble.StatusRequest;
import com.zenlavex.homemate.ble.UserSyncRequest;
import com.zenlavex.homemate.ble.VerifyRequest;
import com.zenlavex.homemate.ble.core.GatewayPasswordCache;
import com.zenlavex.homemate.ble.device.BluetoothHelper;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.lock.request.BleUserSync;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.model.UploadDeviceDataRequest;
import com.zenlavex.homemate.model.location.LocationSettingsHelper;
import com.zenlavex.homemate.prefs.BleKeyPrefs;
import com.zenlavex.homemate.uart.BleScanner;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.ProtocolVersionUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TickingCountdown;

import java.util.List;

/**
 * Coordinates BLE scanning, connection and verification,
 * and reports state changes to listeners.
 */
public class BleConnectManager {

    /**
     * Message posted after a matched device starts connecting. onDeviceReady removes it; if it
     * fires first, handleMessage drops the link.
     */
    private static final int MSG_CONNECT_TIMEOUT = 0x01;
    /**
     * Serves both as the countdown's total length and as the connect-timeout delay, in
     * milliseconds.
     */
    private static final int SCAN_TIMEOUT_MILLIS = 10000;
    /**
     * With 1000 ms ticks inside the 10000 ms window, a scan start is retried at most once per tick
     * until one succeeds.
     */
    private static final int TICK_INTERVAL_MILLIS = 1000;

    private boolean connecting;
    /**
     * Set true when a scan starts, when an existing link to the target is reused, and when the
     * flow finishes. Each failure report sets it false.
     */
    private boolean connected;
    /**
     * Address being sought. Both it and each scanned address pass through StringUtil.formatMac
     * before a case-insensitive compare.
     */
    private String targetAddress;
    private StateListener stateListener;
    /**
     * The step requests are kept in fields so that release can stop all four.
     */
    private UserSyncRequest userSyncer;
    private VerifyRequest lockInfoFetcher;
    private QueryDeviceInfoRequest deviceInfoQuerier;
    private StatusRequest bleVerifier;
    private BluetoothHelper bleHelper;
    private BleScanner uartScanner;
    private TickingCountdown countDownTimer;
    /**
     * Checked together through PermissionUtil before any scan. If the check fails, the flow
     * reports onPermissionDenied and stops.
     */
    private String[] requiredPermissions = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private BleConnectManager() {
    }

    /**
     * One instance per process, built on the first call through the holder class, so the listener
     * and flow state are shared by all callers.
     */
    public static BleConnectManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Creates the helper on first need; later calls reuse it.
     */
    private void ensureBleHelper() {
        if (bleHelper == null) {
            bleHelper = new BluetoothHelper();
        }
    }

    /**
     * Only one listener is held, so a new one replaces the old. Null silences reports because each
     * report checks for it.
     */
    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Same as connectDevice with no result callback, which also clears any callback left from an
     * earlier call.
     */
    public void connect(String deviceAddress) {
        connectDevice(deviceAddress, null);
    }

    /**
     * 根据设备地址连接蓝牙设备。
     */
    public void connectDevice(String deviceAddress, ConnectResultCallback callback) {
        // Stored before the checks, so an earlier callback is replaced even when this call exits
        // early.
        connectCallback = callback;
        targetAddress = deviceAddress;
        ensureBleHelper();

        // Guard against unsupported or disabled hardware.
        if (!bleHelper.isBleAvailable()) {
            connecting = false;
            connected = false;
            if (stateListener != null) {
                stateListener.onBluetoothUnsupported();
            }
            // stopScan also cancels a countdown left from an earlier call, so its ticks cannot
            // start a scan.
            stopScan();
            return;
        }

        if (!bleHelper.isBluetoothEnabled()) {
            connecting = false;
            connected = false;
            if (stateListener != null) {
                stateListener.onBluetoothDisabled();
            }
            stopScan();
            return;
        }

        // Unlike the two checks above, this branch leaves the connecting and connected flags
        // unchanged.
        if (!PermissionUtil.hasPermissions(ViHomeApplication.getContext(), requiredPermissions)) {
            if (stateListener != null) {
                stateListener.onPermissionDenied();
            }
            stopScan();
            return;
        }

        // Skip scanning when we are already bound to the requested device.
        if (BleUartManager.getInstance().isConnected()) {
            String connectedAddress = BleUartManager.getInstance().getConnectedAddress();
            // Only a link to exactly this address is reused; a link to any other device is dropped
            // before scanning.
            if (!StringUtil.isEmpty(connectedAddress) && connectedAddress.equals(deviceAddress)) {
                stopScan();
                connecting = false;
                connected = true;
                if (stateListener != null) {
                    // Reported as scan started even though no scan runs; verification then begins
                    // directly on the existing link.
                    stateListener.onScanStarted();
                }
                startBleVerify();
            } else {
                BleUartManager.getInstance().disconnect();
                // Scanning needs location services. Without them the flow reports
                // onLocationDisabled and no countdown starts.
                if (!LocationSettingsHelper.isLocationEnabled(ViHomeApplication.getContext())) {
                    Logger2.getLogger().logWarn("位置权限被关闭");
                    if (stateListener != null) {
                        stateListener.onLocationDisabled();
                    }
                } else {
                    startCountDown();
                }
            }
            return;
        }

        // Any stale link is dropped first, so a scan match leads to a fresh connect.
        BleUartManager.getInstance().disconnect();
        if (!LocationSettingsHelper.isLocationEnabled(ViHomeApplication.getContext())) {
            Logger2.getLogger().logWarn("位置权限被关闭");
            if (stateListener != null) {
                stateListener.onLocationDisabled();
            }
        } else {
            startCountDown();
        }

    }

    /**
     * Replaces any running countdown. Each tick tries a scan while the adapter is on. onFinish
     * reports onConnectTimeout only if no scan start succeeded, because a successful start cancels
     * the timer.
     */
    private void startCountDown() {
        cancelCountDown();
        ensureBleHelper();
        countDownTimer = new TickingCountdown(SCAN_TIMEOUT_MILLIS, TICK_INTERVAL_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                BluetoothAdapter adapter = bleHelper.getAdapter();
                Logger2.getLogger().logError("CountDownTimer::onTick:" + millisUntilFinished);
                // Ticks that arrive while the adapter is not fully on are skipped, and later ticks
                // retry.
                if (adapter != null && adapter.getState() == BluetoothAdapter.STATE_ON) {
                    scanBleDevices();
                }
            }

            @Override
            public void onFinish() {
                connecting = false;
                connected = false;
                if (stateListener != null) {
                    stateListener.onConnectTimeout();
                }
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

    /**
     * Starts one scan for targetAddress and replaces the scanner's listener. On the first batch
     * entry whose formatted MAC matches, it stops scanning, connects, and arms
     * MSG_CONNECT_TIMEOUT.
     */
    private void scanBleDevices() {
        if (uartScanner == null) {
            uartScanner = BleScanner.getInstance();
        }
        // Stops any scan already running before the listener is swapped and a new scan starts.
        uartScanner.stopScan2();
        uartScanner.setListener(new BleScanner.ScanListener() {
            @Override
            public void onDevicesFound(List<no.nordicsemi.android.support.v18.scanner.ScanResult> results) {
                Logger2.getLogger().logInfo((Object) ("onBatchScanResults:" + results));
                if (results == null || results.size() <= 0) {
                    return;
                }
                for (no.nordicsemi.android.support.v18.scanner.ScanResult result : results) {
                    BluetoothDevice device = result.getDevice();
                    String address = StringUtil.formatMac(device.getAddress());
                    String deviceName = device.getName();
                    Logger2.getLogger().logInfo((Object) ("deviceName:" + deviceName + ":" + address + "<-->" + targetAddress));
                    // The address and targetAddress are formatted alike, then matched.
                    // The first match wins and the rest of the batch is skipped.
                    if (!StringUtil.isEmpty(address) && address.equalsIgnoreCase(StringUtil.formatMac(targetAddress))) {
                        stopScan();
                        // The callback is attached before connect so that the ready event reaches
                        // uartCallback.
                        BleUartManager.getInstance().setCallback(uartCallback);
                        BleUartManager.getInstance().connect(device);
                        // If onDeviceReady arrives within 10000 ms it removes this message.
                        // Otherwise handleMessage disconnects and reports onDisconnected.
                        handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, SCAN_TIMEOUT_MILLIS);
                        break;
                    }
                }
            }

            // Scan failures and scan stops produce no report from this manager.
            @Override
            public void onScanFailed2(int errorCode) {

            }

            @Override
            public void onScanStopped() {

            }

            // The scanner's own timeout reports onScanTimeout through onBluetoothDisabled and
            // drops any link.
            @Override
            public void onScanTimeout() {
                Logger2.getLogger().logWarn("扫描蓝牙超时");
                onBluetoothDisabled();
                BleUartManager.getInstance().disconnect();
            }
        });

        try {
            uartScanner.startScan();
            // connected turns true as soon as the scan starts, before any device is found.
            connecting = false;
            connected = true;
            if (stateListener != null) {
                stateListener.onScanStarted();
            }
            // Cancelling here ends the countdown, so its onFinish timeout is not reported once a
            // scan runs; the scanner's own timeout applies from then on.
            cancelCountDown();
        } catch (Exception e) {
            // If startScan throws, the running countdown continues, so failed starts are retried
            // on later ticks until onFinish reports the timeout.
            if (countDownTimer == null) {
                startCountDown();
            }
            Logger2.getLogger().logException(e);
        }
    }

    /**
     * Cancels the countdown, then stops and forgets the scanner; the next scan fetches it again
     * from BleScanner.
     */
    private void stopScan() {
        cancelCountDown();
        if (uartScanner != null) {
            uartScanner.stopScan2();
            uartScanner = null;
        }
    }

    /**
     * Stops the scan, the step requests and the pending connect timeout, and detaches
     * uartCallback. The listeners, the flags and any existing link are left as they are.
     */
    public void release() {
        stopScan();
        if (userSyncer != null) {
            userSyncer.stop();
            userSyncer = null;
        }
        if (bleVerifier != null) {
            bleVerifier.stop();
            bleVerifier = null;
        }
        if (lockInfoFetcher != null) {
            lockInfoFetcher.stop();
            lockInfoFetcher = null;
        }
        if (deviceInfoQuerier != null) {
            deviceInfoQuerier.stop();
            deviceInfoQuerier = null;
        }
        // A null token removes every message, including a pending MSG_CONNECT_TIMEOUT.
        handler.removeCallbacksAndMessages(null);
        cancelCountDown();
        BleUartManager.getInstance().setCallback(null);
    }

    /**
     * Start BLE verification on the connected device.
     */
    private void startBleVerify() {
        // The status request's result code decides the next step in handleVerifyResult.
        bleVerifier = new StatusRequest();
        bleVerifier.setListener(new StatusRequest.StatusListener() {
            @Override
            public void onResult(int code) {
                handleVerifyResult(code);
            }
        });
        bleVerifier.requestStatus();
    }

    /**
     * Invoked only when the whole flow finishes, from onConnectTimeout; failures never call it.
     */
    protected ConnectResultCallback connectCallback;

    public interface ConnectResultCallback {
        void onConnectResult();
    }

    /**
     * Query device info from the lock and store it.
     */
    private void queryDeviceInfo() {
        // Whatever the result code, the response is saved under the connected address and the flow
        // finishes as successful.
        deviceInfoQuerier = new QueryDeviceInfoRequest();
        deviceInfoQuerier.setListener(new QueryDeviceInfoRequest.DeviceInfoListener() {
            @Override
            public void onResult(int code, BleQueryDeviceInfoResponse response) {
                BleKeyPrefs.saveBleQueryDeviceInfo(BleUartManager.getInstance().getConnectedAddress(), response);
                onConnectTimeout();
            }
        });
        deviceInfoQuerier.queryDeviceInfo();
    }

    /**
     * Stops any earlier verify request before the new one starts.
     */
    private void fetchLockInfo(final String gatewayPassword) {
        if (lockInfoFetcher != null) {
            lockInfoFetcher.stop();
            lockInfoFetcher = null;
        }
        lockInfoFetcher = new VerifyRequest();
        lockInfoFetcher.setListener(new VerifyRequest.VerifyListener() {
            @Override
            public void onResult(int code) {
                // A failed verify ends the connect and drops the link. With no cached gateway
                // password, the flow also queries device info; otherwise it finishes here.
                if (code != 0) {
                    onBluetoothUnsupported();
                    BleUartManager.getInstance().disconnect();
                } else if (StringUtil.isEmpty(gatewayPassword)) {
                    queryDeviceInfo();
                } else {
                    onConnectTimeout();
                }
            }
        });
        lockInfoFetcher.startVerify();
    }

    /**
     * Syncs lock users when the lock's version allows it, then moves on to fetchLockInfo whether
     * the sync succeeded or not.
     */
    private void syncLockUsers(final String gatewayPassword) {
        if (userSyncer != null) {
            userSyncer.stop();
            userSyncer = null;
        }
        // Read once and captured, so the version check, the DAO lookup and the upload all use the
        // address current at sync start.
        final String deviceAddress = BleUartManager.getInstance().getConnectedAddress();

        if (!isLockVersionSupported(deviceAddress)) {
            Logger2.getLogger().logDebug((Object) "门锁版本较低，不同步门锁用户");
            fetchLockInfo(gatewayPassword);
            return;
        }
        userSyncer = new UserSyncRequest();
        userSyncer.setListener(new UserSyncRequest.UserSyncListener() {
            @Override
            public void onResult(int code, long updateTime, List<BleUserSync.BleUserAuth> dataList) {
                if (code == 0) {

                    Device device = DeviceDao.getInstance().findLatestDevice("blueExtAddr", deviceAddress);
                    // Only a successful sync with at least one entry uploads. The found device,
                    // possibly null, is passed to the upload as is.
                    if (!CollectionUtils.isEmpty(dataList)) {
                        UploadDeviceDataRequest.<BleUserSync.BleUserAuth>createRequest(deviceAddress, updateTime).
                                startUpload(device, dataList);
                    }

                }
                fetchLockInfo(gatewayPassword);
            }
        });
        userSyncer.queryUserSync(deviceAddress);
    }

    /**
     * Maps the status code. 0 continues to the user sync. 2 disconnects, then reports
     * onConnectCancelled if no gateway password is cached, or onUserSyncFailed if one is. 3 and
     * every other code report onConnectCancelled and disconnect.
     */
    private void handleVerifyResult(int code) {
        // Read once here and passed down, so the sync and verify steps see the same value.
        String password = GatewayPasswordCache.getCurrentPassword();
        switch (code) {
            case 0:
                syncLockUsers(password);
                break;
            case 2:
                BleUartManager.getInstance().disconnect();
                if (StringUtil.isEmpty(password)) {
                    onBluetoothUnsupported();
                } else {
                    onPermissionDenied();
                }
                break;
            case 3:
                onBluetoothUnsupported();
                BleUartManager.getInstance().disconnect();
                break;
            default:
                onBluetoothUnsupported();
                BleUartManager.getInstance().disconnect();
                break;
        }
    }

    /**
     * Runs on the main thread. Only MSG_CONNECT_TIMEOUT is acted on: it drops the link, detaches
     * uartCallback and reports onDisconnected.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CONNECT_TIMEOUT) {
                BleUartManager.getInstance().disconnect();
                BleUartManager.getInstance().setCallback(null);
                notifyConnectFailed();
            }
        }
    };

    /**
     * Attached from a scan match until the device is ready or the timeout fires. Only
     * onDeviceReady moves the flow forward; the other events just log or do nothing.
     */
    private BleUartManager.UartCallback uartCallback = new BleUartManager.UartCallback() {
        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            Logger2.getLogger().logInfo((Object) "蓝牙连接中");
        }

        @Override
        public void onConnectFailed(BluetoothDevice device) {
        }

        @Override
        public void onConnectionLost(BluetoothDevice device) {
        }

        @Override
        public void onDeviceReady(BluetoothDevice device) {
            Logger2.getLogger().logDebugHeader();
            // The connect timeout is removed before verification starts, so the timer cannot cut
            // off a slow status check.
            handler.removeMessages(MSG_CONNECT_TIMEOUT);
            BleUartManager.getInstance().setCallback(null);
            startBleVerify();
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
            Logger2.getLogger().logInfo((Object) "蓝牙连接成功");
        }

        @Override
        public void onConnectTimeout(BluetoothDevice device) {
            Logger2.getLogger().logWarn("该设备不支持蓝牙连接");
        }
    };

    /**
     * Each report method below forwards to one StateListener callback. All of them clear both
     * flags except onConnectTimeout. This one reports onDisconnected.
     */
    protected void notifyConnectFailed() {
        connecting = false;
        connected = false;
        if (stateListener != null) {
            stateListener.onDisconnected();
        }
    }

    /**
     * Reports onConnectCancelled; reached when the status or verify step fails.
     */
    protected void onBluetoothUnsupported() {
        connecting = false;
        connected = false;
        if (stateListener != null) {
            stateListener.onConnectCancelled();
        }
    }


    /**
     * Reports onScanTimeout; reached from the scanner's own timeout.
     */
    protected void onBluetoothDisabled() {
        connecting = false;
        connected = false;
        if (stateListener != null) {
            stateListener.onScanTimeout();
        }
    }


    /**
     * The success report: onReady, then connectCallback, and only then the flags. Callbacks that
     * read isConnected may therefore still see the earlier value.
     */
    protected void onConnectTimeout() {
        if (stateListener != null) {
            stateListener.onReady();
        }
        if (connectCallback != null) {
            connectCallback.onConnectResult();
        }
        connected = true;
        connecting = false;
    }

    /**
     * Reports onUserSyncFailed; reached from status code 2 when a gateway password is cached.
     */
    protected void onPermissionDenied() {
        connecting = false;
        connected = false;
        if (stateListener != null) {
            stateListener.onUserSyncFailed();
        }
    }


    /**
     * 门锁版本是否支持同步门锁用户.
     *
     * @param extAddr 蓝牙物理地址
     * @return true表示支持, false表示不支持.
     */
    private boolean isLockVersionSupported(String extAddr) {
        // An empty address is never supported. A device whose model passes isSpecialUid is
        // supported at once. Otherwise the gateway stored under the same address decides by its
        // system version, and no gateway means unsupported.
        if (StringUtil.isEmpty(extAddr)) {
            return false;
        }
        Device device = DeviceDao.getInstance().findLatestDevice("blueExtAddr", extAddr);
        if (device != null && DeviceTypeHelper.isSpecialUid(device.getModel())) {
            return true;
        }


        Gateway gateway = GatewayDao.getInstance().getGateway(extAddr);
        if (gateway != null) {
            return ProtocolVersionUtil.isVersion162299OrLater(gateway.getSystemVersion());
        }
        return false;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }

    private static class SingletonHolder {
        private static final BleConnectManager INSTANCE = new BleConnectManager();
    }

    /**
     * 蓝牙连接过程监听
     */
    public interface StateListener extends BleStateListener {
        void onScanStarted();

        /**
         * Sent when the scanner's own timeout fires after a scan started.
         */
        void onScanTimeout();

        /**
         * The flow's only success report, sent by onConnectTimeout after the last step.
         */
        void onReady();

        /**
         * Sent for status code 2 when a gateway password is cached.
         */
        void onUserSyncFailed();

        /**
         * Sent when the status or verify step fails.
         */
        void onConnectCancelled();

        /**
         * Sent when a matched device does not become ready before the connect timeout.
         */
        void onDisconnected();

        /**
         * Redeclared from BleStateListener; sent when location services are off before a scan.
         */
        @Override
        void onLocationDisabled();
    }


}
