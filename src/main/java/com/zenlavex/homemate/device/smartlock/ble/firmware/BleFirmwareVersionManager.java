/*
 * Queries a BLE lock's device information over one shared QueryDeviceInfoRequest and, when that
 * succeeds, sends the lock's four version strings to the server through FirmwareUpgradeRequest. A
 * caller sets one VersionResultListener and then calls queryVersion with a Device. The reply
 * arrives in queryCallback, which reports QUERY_SUCCESS or QUERY_FAILURE and, on success, starts
 * the upload, which later reports UPLOAD_SUCCESS or UPLOAD_FAILURE. The querying flag and the
 * stored device are shared between queryVersion and the callback, so only one query is accepted at
 * a time and the upload uses the device from the latest accepted query.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import com.zenlavex.homemate.ble.QueryDeviceInfoRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpgradeRequest;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionInfo;

import java.util.ArrayList;
import java.util.List;

public class BleFirmwareVersionManager {
    /**
     * 固件版本信息查询成功.
     */
    public static final int QUERY_SUCCESS = 1;
    /**
     * 固件版本信息查询失败.
     */
    public static final int QUERY_FAILURE = 2;
    /**
     * 固件版本信息上传成功.
     */
    public static final int UPLOAD_SUCCESS = 3;
    /**
     * 固件版本信息上传失败.
     */
    public static final int UPLOAD_FAILURE = 4;
    /**
     * Created lazily by getInstance; every caller shares this one manager and therefore one
     * querying flag and one listener.
     */
    private static BleFirmwareVersionManager instance;
    /**
     * 是否正在进行查询
     */
    private boolean querying;
    /**
     * The single request object used for every query; its listener is set once in the constructor,
     * so all replies come back through queryCallback.
     */
    private QueryDeviceInfoRequest bleClient;
    /**
     * Only one listener is held, and setListener replaces it; it may be null, so every report
     * checks it first.
     */
    private VersionResultListener listener;
    /**
     * The device from the most recent accepted queryVersion call, read when an upload starts after
     * a successful reply.
     */
    private Device device;
    /**
     * 查询回调
     */
    private QueryDeviceInfoRequest.DeviceInfoListener queryCallback = new QueryDeviceInfoRequest.DeviceInfoListener() {
        @Override
        public void onResult(int result, BleQueryDeviceInfoResponse response) {
            // Cleared before anything else on both outcomes, so a new query is accepted again,
            // even one started from inside the listener's onResult.
            querying = false;
            // Success needs result 0 and a non-null response; any other code, or 0 with a null
            // response, takes the failure branch.
            if (result == 0 && response != null) {
                Logger2.getFirmwareLogger().logInfo((Object) "重新获取门锁固件版本");
                if (listener != null) {
                    listener.onResult(QUERY_SUCCESS);
                }
                // Runs after QUERY_SUCCESS has been delivered, so one successful query gives the
                // listener two results: QUERY_SUCCESS, then UPLOAD_SUCCESS or UPLOAD_FAILURE.
                uploadFirmwareToServer(device, response);
            } else {
                Logger2.getFirmwareLogger().logInfo((Object) ("重新获取门锁固件版本失败" + result));
                if (listener != null) {
                    listener.onResult(QUERY_FAILURE);
                }
            }
        }
    };

    private BleFirmwareVersionManager() {
        bleClient = new QueryDeviceInfoRequest();
        bleClient.setListener(queryCallback);
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the second
     * null check keeps two racing first calls from building two managers.
     */
    public static BleFirmwareVersionManager getInstance() {
        if (instance == null) {
            synchronized (BleFirmwareVersionManager.class) {
                if (instance == null) {
                    instance = new BleFirmwareVersionManager();
                }
            }
        }
        return instance;
    }

    public void setListener(VersionResultListener listener) {
        this.listener = listener;
    }

    /**
     * While a query is pending, further calls only log, and their device argument is dropped
     * rather than queued.
     */
    public void queryVersion(Device device) {
        if (!querying) {
            querying = true;
            this.device = device;
            bleClient.queryDeviceInfo();
        } else {
            Logger2.getFirmwareLogger().logInfo((Object) "已经发送了查询版本信息的请求了");
        }
    }

    private void uploadFirmwareToServer(Device device, BleQueryDeviceInfoResponse response) {
        Logger2.getFirmwareLogger().logInfo((Object) "开始上传固件到服务器");
        FirmwareUpgradeRequest upgradeRequest = new FirmwareUpgradeRequest();
        upgradeRequest.setOnUpgradeListener(new FirmwareUpgradeRequest.OnUpgradeListener() {
            @Override
            public void onUpgradeResult(BaseEvent event) {
                if (event.isSuccess()) {
                    Logger2.getFirmwareLogger().logInfo((Object) "重新上传服务器成功");
                    if (listener != null) {
                        listener.onResult(UPLOAD_SUCCESS);
                    }
                } else {
                    Logger2.getFirmwareLogger().logInfo((Object) "重新上传固件到服务器失败");
                    if (listener != null) {
                        listener.onResult(UPLOAD_FAILURE);
                    }
                }
            }
        });
        // Four entries are built in a fixed order, each pairing a type label with one response
        // getter exactly as written; the request is keyed by the device's blue ext address.
        List<FirmwareVersionInfo> firmwareVersionInfoList = new ArrayList<>();
        firmwareVersionInfoList.add(FirmwareUpgradeHelper.buildFirmwareInfo("hardwareVersion", response.getZigbeeVersion()));
        firmwareVersionInfoList.add(FirmwareUpgradeHelper.buildFirmwareInfo("softwareVersion", response.getBleVersion()));
        firmwareVersionInfoList.add(FirmwareUpgradeHelper.buildFirmwareInfo("coordinatorVersion", response.getHardwareVersion()));
        firmwareVersionInfoList.add(FirmwareUpgradeHelper.buildFirmwareInfo("systemVersion", response.getMcuVerion()));
        upgradeRequest.requestUpgrade(device.getBlueExtAddr(), firmwareVersionInfoList);
    }

    /**
     * Receives one of the four result constants declared above.
     */
    public interface VersionResultListener {
        void onResult(int result);
    }
}
