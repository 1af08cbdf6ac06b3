/*
 * Adds a fingerprint to a lock over BLE, then sends the updated DoorUserBind through
 * DoorUserBindModel. startBleAdd waits for the lock's AddFingerReport through
 * BlePropertyDispatcher before uploading. addFingerprint uploads as soon as the add request
 * succeeds, using its start time as the update time. A server failure or a failed finger report
 * triggers a PropertyRequest restore, and only after it completes does BindResultListener get the
 * original failure; each start first cancels earlier tasks and leaves the dispatcher.
 */
package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.ble.BlePropertyDispatcher;
import com.zenlavex.homemate.ble.AddIdentifyRequest;
import com.zenlavex.homemate.ble.PropertyRequest;
import com.zenlavex.homemate.ble.device.DoorUserBindHelper;
import com.zenlavex.homemate.ble.listener.BleFingerprintCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.lock.response.AddFingerReport;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.DeviceSettingRequest;
import com.zenlavex.homemate.model.lock.keys.DoorUserBindModel;
import com.zenlavex.homemate.prefs.BleKeyPrefs;

/**
 * Convenience entry point to start a fingerprint add flow and coordinate bind results.
 */
public class FingerprintBindHandler implements BleFingerprintCallback {
    /**
     * Target of the upload: its slot field is set before sending, and its extAddr and authorized
     * id are read in the callbacks. setDoorUserBind changes it for later uploads.
     */
    DoorUserBind doorUserBind;
    private AddIdentifyRequest bleAddTask;
    private DoorUserBindModel serverBindTask;
    private PropertyRequest restoreHelper;
    /**
     * deviceMac, authCode and lockIndex are saved by startBleAdd for onAddFingerReport, which runs
     * later without these arguments; startFingerprintAdd doesn't set them.
     */
    private String deviceMac;
    private String authCode;
    private int lockIndex;
    BindResultListener listener;
    FingerprintReportListener fingerprintListener;

    public FingerprintBindHandler(DoorUserBind doorUserBind) {
        this.doorUserBind = doorUserBind;
    }

    public void setDoorUserBind(DoorUserBind doorUserBind) {
        this.doorUserBind = doorUserBind;
    }

    public void setListener(BindResultListener listener) {
        this.listener = listener;
    }

    public void setFingerprintListener(FingerprintReportListener fingerprintListener) {
        this.fingerprintListener = fingerprintListener;
    }

    /**
     * Once the lock accepts the add request (code 0), this object registers for property reports
     * and the upload happens in onAddFingerReport; any other code is a BLE failure.
     */
    public void startBleAdd(int userIndex, String deviceMac, String authCode) {
        cancel();
        bleAddTask = new AddIdentifyRequest();
        bleAddTask.setListener(new AddIdentifyRequest.AddIdentifyListener() {
            @Override
            public void onResult(int resultCode, int magic, long startTime) {
                if (resultCode == 0) {
                    BlePropertyDispatcher.getInstance().registerPropertyListener(FingerprintBindHandler.this);
                } else {
                    notifyFailure(FailType.BLE, resultCode);
                }
            }
        });
        this.lockIndex = userIndex;
        this.deviceMac = deviceMac;
        this.authCode = authCode;
        bleAddTask.startAdd(userIndex, deviceMac);
    }

    public void addFingerprint(int lockIndex, String deviceMac, String deviceKeyMac, String authCode) {
        startFingerprintAdd(lockIndex, deviceMac, deviceKeyMac, authCode);
    }

    /**
     * Unlike startBleAdd, a successful add request uploads at once with startTime as the update
     * time, and no finger report is awaited.
     */
    private void startFingerprintAdd(int lockIndex, String deviceMac, String deviceKeyMac, String authCode) {
        cancel();
        bleAddTask = new AddIdentifyRequest();
        bleAddTask.setListener(new AddIdentifyRequest.AddIdentifyListener() {
            @Override
            public void onResult(int resultCode, int magic, long startTime) {
                if (resultCode == 0) {
                    // doorUserBind is the field as read when the result arrives, so a
                    // setDoorUserBind call in between changes what is uploaded.
                    uploadFingerprint(doorUserBind, deviceMac, authCode, startTime);
                } else {
                    notifyFailure(FailType.BLE, resultCode);
                }
            }
        });
        bleAddTask.startAdd(lockIndex, deviceMac, deviceKeyMac);
    }


    /**
     * On success, the update time is saved under the BLE address of the newest local device with
     * the bind's extAddr (skipped when none is found), and the bind's authorized id is reported.
     * On failure the slot is restored first and the failure is reported afterwards.
     */
    private void uploadFingerprint(final DoorUserBind doorUserBind, final String deviceMac,
                                   String authCode, final long updateTime) {
        serverBindTask = new DoorUserBindModel();
        serverBindTask.setCallback(new DoorUserBindModel.ResultCallback() {
            @Override
            public void onResult(int resultCode) {
                if (resultCode == 0) {
                    Device device = DeviceDao.getInstance().findLatestDevice("extAddr", doorUserBind.getExtAddr());
                    if (device != null) {
                        BleKeyPrefs.saveUpdateTime(device.getBlueExtAddr(), updateTime);
                    }
                    notifyResult(doorUserBind.getAuthorizedId());
                } else {
                    // The authorized id is passed as the index for the restore request.
                    handleFailure(FailType.SERVER, doorUserBind.getAuthorizedId(), deviceMac, resultCode);
                }
            }
        });
        // deviceMac names the slot's field (pwd1, fp1, ...) and authCode the name it takes
        DoorUserBindHelper.setDoorUserField(doorUserBind, deviceMac, authCode);
        serverBindTask.sendBind(doorUserBind, updateTime);
    }

    /**
     * Reports the failure only after the restore's first result arrives: the user update time for
     * the bind's extAddr takes the restore timestamp, then the original failType and resultCode
     * are reported, not the restore result.
     */
    private void handleFailure(final FailType failType, int lockIndex, final String deviceMac,
                               final int resultCode) {
        restoreHelper = new PropertyRequest();
        restoreHelper.setListener(new PropertyRequest.PropertyListener() {
            @Override
            public void onResult(int result, long timestamp) {
                Logger2.getBleLogger().logDebug("添加" + deviceMac + "失败，恢复结果:" + result);
                if (doorUserBind != null) {
                    DeviceSettingRequest.setUserUpdateTime(doorUserBind.getExtAddr(), timestamp);
                }
                notifyFailure(failType, resultCode);
                restoreHelper.stop();
            }

            @Override
            public void onResult(int status, String extAddr, long timestamp) {
            }
        });
        restoreHelper.startPropertyRequest(lockIndex, deviceMac);
    }

    public void notifyResult(int resultCode) {
        if (listener != null) listener.onResult(resultCode);
    }

    public void notifyFailure(FailType type, int resultCode) {
        if (listener != null) listener.onFailure(type, resultCode);
    }

    /**
     * Stops server result handling and the BLE add request and unregisters from the dispatcher, so
     * reports from an earlier run aren't handled by the new one.
     */
    private void cancel() {
        if (serverBindTask != null) {
            serverBindTask.stopProcessResult();
            serverBindTask = null;
        }
        if (bleAddTask != null) {
            bleAddTask.stop();
            bleAddTask = null;
        }
        BlePropertyDispatcher.getInstance().unregisterPropertyListener(FingerprintBindHandler.this);
    }

    /**
     * Also drops both listeners, so later results are reported to no one until new listeners are
     * set.
     */
    public void reset() {
        cancel();
        listener = null;
        fingerprintListener = null;
    }

    @Override
    public void onAddFingerReport(AddFingerReport addFingerReport) {
        // Status 0 uploads with the report's timestamp; status 1 restores the slot and reports a
        // BLE failure with code 1; both stop listening, while other statuses keep listening. Every
        // report, null included, is then forwarded to fingerprintListener.
        if (addFingerReport != null) {
            switch (addFingerReport.getStatus()) {
                case 0:
                    //添加成功，上传指纹到服务器
                    long updateTime = addFingerReport.getTimestamp();
                    uploadFingerprint(doorUserBind, deviceMac, authCode, updateTime);
                    //停止指纹监听
                    BlePropertyDispatcher.getInstance().unregisterPropertyListener(this);
                    break;
                case 1:
                    Logger2.getBleLogger().logDebug("指纹录入失败");
                    BlePropertyDispatcher.getInstance().unregisterPropertyListener(this);
                    handleFailure(FailType.BLE, lockIndex, deviceMac, 1);
                    break;
                default:
                    break;
            }
        }
        if (fingerprintListener != null) {
            fingerprintListener.onReport(addFingerReport);
        }
    }

    /**
     * Listener for bind results.
     */
    public interface BindResultListener {
        /**
         * Receives the bind's authorized id on success.
         */
        void onResult(int authorizedId);
        void onFailure(FailType type, int errorCode);
    }

    public interface FingerprintReportListener {
        void onReport(AddFingerReport addFingerReport);
    }

}
