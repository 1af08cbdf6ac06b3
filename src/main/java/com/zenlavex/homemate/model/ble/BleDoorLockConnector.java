/*
 * Takes a BLE door lock from scan to account binding through a chain of asynchronous steps, where
 * each step's callback starts the next. startConnect checks network, login, Bluetooth support,
 * Bluetooth state and permissions, then a countdown keeps trying to start a scan until the adapter
 * is on. The first scan result whose name contains DOORLOCK is connected through the
 * BleUartManager singleton. Once it is ready, a status handshake leads either to a bind-relation
 * query or to the device-info path: join-status query, unbind and local cleanup, gateway bind,
 * private-key request, lock bind and time sync. Fields such as zigbeeMac, modelId, nwkStatus and
 * isPreset carry values between steps, and outcomes go to the optional BleConnectListener.
 */
package com.zenlavex.homemate.model.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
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
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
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
import com.zenlavex.homemate.util.DeviceUtils2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TickingCountdown;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans for a BLE door lock, connects to it and binds it to the current account.
 */
public class BleDoorLockConnector {
    /**
     * Used twice, both in milliseconds: as the length of the countdown that waits to start a scan,
     * and as the delay after a connect starts before MSG_SCAN_TIMEOUT gives up, so 10 seconds
     * each.
     */
    private static final int SCAN_TIMEOUT = 10000;
    /**
     * With a 10000 ms countdown this gives about 20 ticks, each one a chance to start scanning
     * once the adapter reports STATE_ON.
     */
    private static final int COUNT_DOWN_INTERVAL = 500;
    private static final int MSG_SCAN_TIMEOUT = 1;
    /**
     * handshake, deviceInfoQuery, bindQuery, zigbeeHostQuery, bleVerify, unbinder and
     * firmwareUpdater are created on first use and reused with their listener. bindTask,
     * gatewayBinder, timeSync and deviceDeleter are stopped and replaced on each run.
     */
    StatusRequest handshake;
    VerifyRequest timeSync;
    QueryDeviceInfoRequest deviceInfoQuery;
    FamilyInfoQueryModel bindQuery;
    QueryJoinStatusRequest zigbeeHostQuery;
    GatewayBindModel bindTask;
    PrivateKeyRequest bleVerify;
    FirmwareUpgradeRequest firmwareUpdater;
    DeviceBindRequest gatewayBinder;
    DeviceUnbindRequest unbinder;
    DeleteDeviceRequest deviceDeleter;
    private BleScanner bleScanner;
    private BluetoothHelper bluetoothHelper;
    private BleConnectListener listener;
    /**
     * zigbeeMac and modelId are filled from the device-info response, and nwkStatus and isPreset
     * from the join-status result. The unbind, gateway bind and lock bind steps read them later; a
     * field keeps its earlier value when a response doesn't set it.
     */
    private String zigbeeMac;
    private String modelId;
    private int nwkStatus;
    private int isPreset;
    /**
     * Passed to PermissionUtil.hasPermissions in startConnect before any scan is attempted.
     */
    private String[] permissions = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Bound to the main looper. MSG_SCAN_TIMEOUT is posted right after a connect starts and
     * removed in onDeviceReady, so reaching this branch means the lock wasn't ready within
     * SCAN_TIMEOUT.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == MSG_SCAN_TIMEOUT) {
                // The callback is cleared along with the disconnect, so connectCallback is no
                // longer the UART manager's registered callback when onRetry is reported.
                BleUartManager.getInstance().disconnect();
                BleUartManager.getInstance().setCallback(null);
                if (listener != null) {
                    listener.onRetry();
                }
            }

        }
    };
    private Context context;
    private TickingCountdown countDownTimer;

    public BleDoorLockConnector(Context context) {
        this.context = context;
    }

    public void setListener(BleConnectListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the preconditions in a fixed order and stops at the first one that fails, reporting it
     * through its own listener callback. The network check reports onScanTimeout and the login
     * check reports onBluetoothDisabled2.
     */
    public void startConnect() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onScanTimeout();
            }
            return;
        }
        if (!ReconnectManager.getInstance().isConnectedAndLoggedIn()) {
            if (listener != null) {
                listener.onBluetoothDisabled2();
            }
            return;
        }

        // bluetoothHelper is created lazily here and in startCountDown, so either entry point can
        // be the first to use it.
        ensureHelper();
        if (!bluetoothHelper.isBleAvailable()) {
            if (listener != null) {
                listener.onBluetoothUnsupported();
            }
            return;
        }

        if (!bluetoothHelper.isBluetoothEnabled()) {
            if (listener != null) {
                listener.onBluetoothDisabled();
            }
            return;
        }

        if (!PermissionUtil.hasPermissions(context, permissions)) {
            if (listener != null) {
                listener.onPermissionDenied();
            }
            return;
        }
        // Unlike the checks above this one has no return: the listener hears onLocationDisabled
        // and the scan countdown still starts.
        if (!LocationSettingsHelper.isLocationEnabled(ViHomeApplication.getContext())) {
            Logger2.getBleLogger().logWarn("位置权限被关闭");
            if (listener != null) {
                listener.onLocationDisabled();
            }
        }

        // Drops any UART link left from an earlier attempt before scanning for a new lock.
        BleUartManager.getInstance().disconnect();
        startCountDown();

    }

    /**
     * A non-null countDownTimer means a countdown is already running, so a second call only logs.
     * stopCountDown must clear the field before another countdown can start.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            Logger2.getBleLogger().logInfo("startCountDown已经开始计时了");
            return;
        }
        ensureHelper();
        if (!bluetoothHelper.isBluetoothEnabled()) {
            if (listener != null) {
                listener.onBluetoothDisabled();
            }
            return;
        }
        // Each tick tries startScan once the adapter is on, and a successful start cancels this
        // timer. If the adapter never reaches STATE_ON within 10 s, onFinish reports
        // onConnectTimeout. For example, if the adapter turns on a second in, the next tick starts
        // the scan and no timeout is reported.
        countDownTimer = new TickingCountdown(SCAN_TIMEOUT, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                BluetoothAdapter adapter = bluetoothHelper.getAdapter();
                Logger2.getBleLogger().logError("CountDownTimer::onTick:" + millisUntilFinished);
                if (adapter != null && adapter.getState() == BluetoothAdapter.STATE_ON) {
                    startScan();
                }
            }

            @Override
            public void onFinish() {
                if (BleDoorLockConnector.this.listener != null) {
                    BleDoorLockConnector.this.listener.onConnectTimeout();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Cancels and clears the timer so that startCountDown can create a new one.
     */
    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Stops the pending countdown and the scan, and nulls bleScanner so that the next startScan
     * installs its scan listener again.
     */
    public void disconnect() {
        stopCountDown();
        if (bleScanner != null) {
            bleScanner.stopScan2();
            bleScanner = null;
        }
    }

    private void ensureHelper() {
        if (bluetoothHelper == null) {
            bluetoothHelper = new BluetoothHelper();
        }
    }

    /**
     * The scanner singleton gets this connector's listener only when bleScanner is null: on the
     * first scan after construction or after disconnect.
     */
    private void startScan() {
        if (bleScanner == null) {
            bleScanner = BleScanner.getInstance();
            bleScanner.setListener(new BleScanner.ScanListener() {
                @Override
                public void onDevicesFound(List<ScanResult> results) {
                    Logger2.getBleLogger().logInfo("onBatchScanResults:" + results);
                    // Only the first result whose advertised name contains DOORLOCK is used.
                    // Scanning stops, connectCallback is registered, the connect starts and the
                    // connect timeout is armed, then return skips the rest of the batch. Results
                    // with a null or empty name are passed over.
                    if (results != null && results.size() > 0) {
                        for (ScanResult sr : results) {
                            BluetoothDevice device = sr.getDevice();
                            String deviceName = device.getName();
                            Logger2.getBleLogger().logInfo("deviceName:" + deviceName + "," + device.getAddress());
                            if (!StringUtil.isEmpty(deviceName) && deviceName.contains("DOORLOCK")) {
                                bleScanner.stopScan2();
                                BleUartManager.getInstance().setCallback(connectCallback);
                                BleUartManager.getInstance().connect(device);
                                //SCAN_TIMEOUT时间后还是未能成功连接,回调重连
                                mainHandler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, SCAN_TIMEOUT);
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
                    // A scan that ends without a UART connection asks the caller to retry; if a
                    // lock is already connected, the scan timeout is ignored.
                    if(!BleUartManager.getInstance().isConnected()){
                        if(BleDoorLockConnector.this.listener!=null){
                            BleDoorLockConnector.this.listener.onRetry();
                        }
                    }
                }

                @Override
                public void onScanStopped() {
                }
            });
        }
        // Stopping first restarts a scan that may still be running from an earlier tick.
        bleScanner.stopScan2();
        Logger2.getBleLogger().logInfo("=====开始扫描======");
        // On a successful start the countdown is no longer needed. If startScan throws,
        // stopCountDown is never reached and countDownTimer is still set, so startCountDown
        // returns early and the running countdown's next tick tries again.
        try {
            bleScanner.startScan();
            stopCountDown();
            //清空网关密码
            GatewayPasswordCache.clearCachedPassword();
        } catch (Exception e) {
            startCountDown();
            Logger2.getBleLogger().logException(e);
        }
    }

    /**
     * Registered with the UART manager only between finding a lock and that lock becoming ready;
     * of its methods, only onDeviceReady moves the flow forward.
     */
    private BleUartManager.UartCallback connectCallback = new BleUartManager.UartCallback() {
        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            Logger2.getBleLogger().logInfo("蓝牙连接中");
        }

        @Override
        public void onDeviceReady(BluetoothDevice device) {
            Logger2.getBleLogger().logDebugHeader();
            // Readiness cancels the pending connect timeout and unregisters this callback before
            // the handshake starts.
            mainHandler.removeMessages(MSG_SCAN_TIMEOUT);
            BleUartManager.getInstance().setCallback(null);
            BleDoorLockConnector.this.onConnected();
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
            Logger2.getBleLogger().logInfo("蓝牙连接成功");
        }

        @Override
        public void onConnectionLost(BluetoothDevice device) {

        }

        @Override
        public void onConnectFailed(BluetoothDevice device) {
        }

        @Override
        public void onConnectTimeout(BluetoothDevice device) {
            Logger2.getBleLogger().logWarn("该设备不支持蓝牙连接");
        }
    };

    private void onConnected() {
        startHandshake();
    }

    /**
     * The StatusRequest and its listener are built once and reused, so each connection only sends
     * a new status request, whose result goes to handleHandshakeResult.
     */
    private void startHandshake() {
        Logger2.getBleLogger().logInfo("=====开始握手======");
        if (handshake == null) {
            handshake = new StatusRequest();
            handshake.setListener(new StatusRequest.StatusListener() {
                @Override
                public void onResult(int status) {
                    handleHandshakeResult(status);
                }
            });
        }
        handshake.requestStatus();
    }

    private void queryDeviceInfo() {
        Logger2.getBleLogger().logInfo("=====查询设备信息======");
        if (deviceInfoQuery == null) {
            deviceInfoQuery = new QueryDeviceInfoRequest();
            deviceInfoQuery.setListener(new QueryDeviceInfoRequest.DeviceInfoListener() {
                @Override
                public void onResult(int status, BleQueryDeviceInfoResponse blueDeviceInfo) {
                    // On status 0 the response is stored under the connected BLE address, where
                    // updateFirmwareVersions later reads it, and zigbeeMac and modelId are kept
                    // for the bind steps. Any other status asks for a retry without disconnecting.
                    if (status == 0) {
                        BleKeyPrefs.saveBleQueryDeviceInfo(BleUartManager.getInstance().getConnectedAddress(), blueDeviceInfo);
                        if (blueDeviceInfo != null) {
                            zigbeeMac = blueDeviceInfo.getZigbeeMAC();
                            modelId = blueDeviceInfo.getModelID();
                        }
                        queryZigbeeHost();
                    } else if (listener != null) {
                        listener.onRetry();
                    }
                }
            });
        }
        deviceInfoQuery.queryDeviceInfo();
    }

    private void queryZigbeeHost() {
        Logger2.getBleLogger().logInfo("=====查询门锁zigbee是否有主机======");
        if (zigbeeHostQuery == null) {
            zigbeeHostQuery = new QueryJoinStatusRequest();
            zigbeeHostQuery.setListener(new QueryJoinStatusRequest.JoinStatusListener() {
                @Override
                public void onResult(int status, int nwkAddr, int isPreset) {
                    zigbeeHostQuery.stop();
                    // The network address is stored whatever the status, while isPreset is kept
                    // only for status 0 or 322, which both continue to the unbind. Any other
                    // status disconnects the lock before asking for a retry.
                    BleDoorLockConnector.this.nwkStatus = nwkAddr;
                    if (status == 0 || status == 322) {
                        BleDoorLockConnector.this.isPreset = isPreset;
                        startUnbind(zigbeeMac);
                    } else {
                        BleUartManager.getInstance().disconnect();
                        if (listener != null) {
                            listener.onRetry();
                        }
                    }
                }

                @Override
                public void onResultWithUid(int errorCode, String uid, int nwkAddr, int isPreset) {

                }
            });
        }
        zigbeeHostQuery.queryJoinStatus();
    }

    private void startUnbind(final String zigbeeMac) {
        Logger2.getBleLogger().logInfo("=====开始取消绑定======zigbeeMac:" + zigbeeMac);
        // The request is created once, so its callback reads the zigbeeMac field at result time
        // rather than the parameter of the first call.
        if (unbinder == null) {
            unbinder = new DeviceUnbindRequest() {
                @Override
                public void onUnbindResult(String uid, long requestId, int result) {
                    super.onUnbindResult(uid, requestId, result);
                    // The unbind result is only logged. Whatever it is, local device data for the
                    // zigbee MAC and for the BLE address in the current family, the door user
                    // binds for the zigbee MAC and the cached gateway password are removed.
                    // Binding then starts with the connected BLE address.
                    String familyId = FamilyManager.getCurrentFamilyId();
                    DeviceUtils2.deleteDeviceData(BleDoorLockConnector.this.context, familyId, BleDoorLockConnector.this.zigbeeMac);
                    DeviceUtils2.deleteDeviceData(BleDoorLockConnector.this.context, familyId, BleUartManager.getInstance().getConnectedAddress());
                    DoorUserBindDao.getInstance().deleteByColumn("extAddr", BleDoorLockConnector.this.zigbeeMac);
                    GatewayPasswordCache.clearCachedPassword();
                    Logger2.getBleLogger().logInfo("解绑结果:" + result);
                    startBind(BleUartManager.getInstance().getConnectedAddress());
                }
            };
        }
        unbinder.unBind(context, zigbeeMac);
    }

    /**
     * Any bind still in progress is stopped with stopBind and replaced, so only the newest
     * request's result drives the flow.
     */
    private void startBind(String blueExtAddr) {
        Logger2.getBleLogger().logInfo("=====开始绑定======mac:" + blueExtAddr);
        if (gatewayBinder != null) {
            gatewayBinder.stopBind();
            gatewayBinder = null;
        }
        gatewayBinder = new DeviceBindRequest() {
            @Override
            public void onBindResult(String uid, long requestId, int result, UserGatewayBind userGatewayBind) {
                // Success moves on to the private-key request over BLE; any other code ends the
                // flow as a SERVER failure carrying that code.
                if (result == 0) {
                    startBleVerify();
                } else {
                    notifyFailure(FailType.SERVER, result);
                }
            }
        };
        // The payload carries values gathered by earlier steps. A JSONException is only printed,
        // and the request is still sent with whatever fields were put.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("blueExtAddr", blueExtAddr);
            jsonObject.put("modelId", modelId);
            jsonObject.put("nwkStatus", nwkStatus);
            jsonObject.put("isPreset", isPreset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        gatewayBinder.bindBleDevice(context, zigbeeMac, jsonObject);
    }

    /**
     * Reused across runs: status 0 passes the returned uuid to bindLock, and any other status is a
     * BLE failure.
     */
    private void startBleVerify() {
        if (bleVerify == null) {
            bleVerify = new PrivateKeyRequest();
            bleVerify.setListener(new PrivateKeyRequest.PrivateKeyListener() {
                @Override
                public void onResult(int status, String uuid) {
                    if (status == 0) {
                        bindLock(uuid);
                    } else {
                        notifyFailure(FailType.BLE, status);
                    }
                }
            });
        }
        bleVerify.requestPrivateKey();
    }

    /**
     * The local Device is looked up by BLE address before the request is sent, and the callback
     * keeps that same object, so onSuccess receives it even when it is null.
     */
    private void bindLock(String uuid) {
        if (bindTask != null) {
            bindTask.stopProcessResult();
            bindTask = null;
        }
        bindTask = new GatewayBindModel();
        final String mac = BleUartManager.getInstance().getConnectedAddress();
        final Device device = DeviceDao.getInstance().findBlueDevice(mac);
        bindTask.setCallback(new GatewayBindModel.ResultCallback() {
            @Override
            public void onResult(int result) {
                Logger2.getBleLogger().logError("the result is:" + result);

                // On success, firmware versions are reported without waiting for their result and
                // time sync follows. On failure, the local device for the BLE address is deleted
                // with notify false, so the flow doesn't continue, and a SERVER failure is
                // reported.
                if (result == 0) {
                    updateFirmwareVersions();
                    Logger2.getCommDebugLogger().logDebug("onBindResult- device: " + device);
                    syncTime(device);
                } else {
                    String blueExtAddr = BleUartManager.getInstance().getConnectedAddress();
                    deleteDevice(blueExtAddr, false);
                    notifyFailure(FailType.SERVER, result);
                }
            }
        });
        // Fall back to the zigbee MAC when no local device is found
        String uid = zigbeeMac;
        if (device != null) {
            uid = device.getUid();
        }
        bindTask.sendGatewayBind(uid, mac, uuid);
    }

    /**
     * The time sync result is only logged: for any value a device view event is posted and
     * onSuccess ends the flow.
     */
    private void syncTime(final Device device) {
        if (timeSync != null) {
            timeSync.stop();
            timeSync = null;
        }
        timeSync = new VerifyRequest();
        timeSync.setListener(new VerifyRequest.VerifyListener() {
            @Override
            public void onResult(int result) {
                Logger2.getBleLogger().logDebug("time sync result:" + result + ",device:" + device);
                ViewEvent.postViewEvent("device");
                if (listener != null) {
                    listener.onSuccess(device);
                }
            }
        });
        timeSync.startVerify();
    }

    /**
     * Reads the device info that queryDeviceInfo saved for the connected address; when nothing was
     * saved, no upgrade request is sent. The request object is reused, and stopProcessResult runs
     * on it before each new request.
     */
    private void updateFirmwareVersions() {
        if (firmwareUpdater == null) {
            firmwareUpdater = new FirmwareUpgradeRequest();
        }
        firmwareUpdater.stopProcessResult();
        List<FirmwareVersionInfo> infos = new ArrayList<>();
        String mac = BleUartManager.getInstance().getConnectedAddress();
        BleQueryDeviceInfoResponse response = BleKeyPrefs.getBleQueryDeviceInfo(mac);
        if (response != null) {
            infos.add(buildVersionItem("hardwareVersion", response.getZigbeeVersion()));
            infos.add(buildVersionItem("softwareVersion", response.getBleVersion()));
            infos.add(buildVersionItem("coordinatorVersion", response.getHardwareVersion()));
            infos.add(buildVersionItem("systemVersion", response.getMcuVerion()));

            firmwareUpdater.setOnUpgradeListener(new FirmwareUpgradeRequest.OnUpgradeListener() {
                @Override
                public void onUpgradeResult(BaseEvent event) {
                    Logger2.getBleLogger().logInfo("updateBleVersion:" + event);
                }
            });
            firmwareUpdater.requestUpgrade(mac, infos);
        }
    }

    private FirmwareVersionInfo buildVersionItem(String type, String version) {
        FirmwareVersionInfo info = new FirmwareVersionInfo();
        info.setType(type);
        info.setVersion(version);
        return info;
    }

    /**
     * Shorthand for onFailure with an empty detail string.
     */
    private void notifyFailure(FailType type, int errorCode) {
        if (listener != null) {
            listener.onFailure(type, errorCode, "");
        }
    }

    private void notifyFailureDetail(FailType type, int errorCode, String detail) {
        if (listener != null) {
            listener.onFailure(type, errorCode, detail);
        }
    }

    /**
     * Chooses the next step from the handshake status and from whether a gateway password is
     * cached (startScan clears it at each scan start). Status 0 with no password goes to
     * queryDeviceInfo. Status 2 with a password deletes the gateway record, clears the password
     * and deletes the local device, which continues with queryDeviceInfo when deletion succeeds or
     * no local device exists. Status 3 always queries the bind relation; unknown statuses ask for
     * a retry.
     */
    private void handleHandshakeResult(int status) {
        String blueExtAddr = BleUartManager.getInstance().getConnectedAddress();
        String password = GatewayPasswordCache.getCurrentPassword();
        switch (status) {
            case 0:
                if (StringUtil.isEmpty(password)) {
                    queryDeviceInfo();
                } else {
                    queryBindRelation(blueExtAddr);
                }
                break;
            case 2:
                if (StringUtil.isEmpty(password)) {
                    queryBindRelation(blueExtAddr);
                } else {
                    GatewayDao.getInstance().deleteGateway(context, blueExtAddr);
                    GatewayPasswordCache.clearCachedPassword();
                    deleteDevice(blueExtAddr, true);
                }
                break;
            case 3:
                queryBindRelation(blueExtAddr);
                break;
            default:
                if (listener != null) {
                    listener.onRetry();
                }
                break;
        }
    }

    private void queryBindRelation(final String blueExtAddr) {
        Logger2.getBleLogger().logInfo("=====查询绑定关系======");
        // The query and its callback are built once and reused for later addresses.
        if (bindQuery == null) {
            bindQuery = new FamilyInfoQueryModel();
            bindQuery.setCallback(new FamilyInfoQueryModel.FamilyCallback() {
                @Override
                public void onResult(int result, String extAddr, String modelId) {
                    // Every callback ends the flow with a BLE failure, and the result code itself
                    // isn't checked. The code is 208 with the returned extAddr as detail when one
                    // comes back, otherwise 207; an empty extAddr, for example, gives 207 with
                    // that empty value as detail.
                    int error = !TextUtils.isEmpty(extAddr) ? 208 : 207;
                    notifyFailureDetail(FailType.BLE, error, extAddr);
                }
            });
        }
        bindQuery.queryFamilyInfo(blueExtAddr);
    }

    /**
     * notify decides whether deletion continues the connect flow. With true, a missing local
     * device or a delete result of 0 or 26 moves on to queryDeviceInfo, and other results are
     * SERVER failures. With false, the result is ignored.
     */
    private void deleteDevice(String blueExtAddr, final boolean notify) {
        Logger2.getBleLogger().logInfo("=====开始删除设备======blueExtAddr:" + blueExtAddr);
        final Device device = DeviceDao.getInstance().findBlueDevice(blueExtAddr);
        if (device == null) {
            if (notify) {
                queryDeviceInfo();
            }
            return;
        }
        // An earlier delete request stops processing results once a new one replaces it.
        if (deviceDeleter != null) {
            deviceDeleter.stopProcessResult();
        }
        deviceDeleter = new DeleteDeviceRequest(context) {
            @Override
            public void onDeleteResult(String uid, long requestId, int result) {
                super.onDeleteResult(uid, requestId, result);
                if (notify) {
                    if (result == 0 || result == 26) {
                        queryDeviceInfo();
                    } else {
                        notifyFailure(FailType.SERVER, result);
                    }
                }
            }
        };
        deviceDeleter.stopProcessResult();
        deviceDeleter.deleteDeviceWithBlueAddr(device.getUid(), device.getUserName(),
                device.getDeviceId(), device.getExtAddr(), device.getBlueExtAddr(),
                device.getDeviceType());
    }


    /**
     * Outcomes of the connect flow; callbacks used in this class but not declared here, such as
     * onConnectTimeout, onPermissionDenied and onLocationDisabled, are inherited from
     * BleStateListener.
     */
    public interface BleConnectListener extends BleStateListener {

        void onScanTimeout();

        /**
         * device is the local record found by BLE address when the lock bind was sent, and it may
         * be null.
         */
        void onSuccess(Device device);

        /**
         * type tells whether the BLE side or the server failed. detail is empty except for
         * bind-relation results, where it holds the returned extAddr.
         */
        void onFailure(FailType type, int errorCode, String detail);

        void onBluetoothDisabled2();

        /**
         * Sent for the connect timeout, a scan timeout with no connection, an unknown handshake
         * status, and failed device-info or join-status queries.
         */
        void onRetry();
    }

}
