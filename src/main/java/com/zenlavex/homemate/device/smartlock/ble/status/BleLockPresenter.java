/*
 * Presents one lock's safety state, controls and day-grouped alarm history to a record view. It
 * mixes locally stored device, status and record rows with remote record pages and with records
 * read over Bluetooth. setDevice has to run before the other calls: it stores the device and
 * family id, builds the LockSafetyChecker, renders history and status, creates the record loader
 * and the online-status request, and registers for status-change and load-target events. Those
 * events, report events and each successful record page lead back into refreshStatus,
 * refreshStatusView or loadRecords for the same device. release unregisters both listeners and
 * stops pending requests.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.ble.device.BleDeviceHelper;
import com.zenlavex.homemate.ble.device.BluetoothHelper;
import com.zenlavex.homemate.ble.record.BleRecordFetcher;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.DeviceStatusListener;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.load.LoadDispatcher;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.server.ServerDataLoader;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.data.AuthErrorHelper;
import com.zenlavex.homemate.device.home.DeviceChangeManager;
import com.zenlavex.homemate.device.smartlock.bluetooth.BluetoothLockManager;
import com.zenlavex.homemate.device.smartlock.ble.firmware.FirmwareUpdateManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ReportEventManager;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.StatusRecordModel;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionQuery;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BleLockPresenter implements DeviceStatusListener, BleRecordFetcher.ResultListener, LoadDispatcher.LoadTargetListener, LockStatusContract.SafetyProblemView, ReportEventManager.ReportListener {
    /**
     * Number of records asked for in each remote page by loadRecords; it is a public static field,
     * so changing it affects every presenter.
     */
    public static int PAGE_SIZE = 20;
    private BaseActivity activity;
    private Device device;
    private LockStatusContract.RecordView view;
    private LockStatusContract.FirmwareView listener;
    private BluetoothLockManager bleLockManager;
    private BleRecordFetcher bleRecordManager;
    private boolean recordsLoaded = false;
    private Context context;
    private String familyId;
    private StatusRecordModel recordLoader;
    /**
     * Created once in setDevice; a result of 0 makes it call refreshStatus, and fetchRecords
     * relies on it already existing.
     */
    private OnlineStatusRequest hubRecordCallback;
    private LockSafetyChecker lockSafetyChecker;
    private FirmwareVersionQuery firmwareUpgradeModel;

    /**
     * The application context is used for DAO, store and manager calls, while the activity itself
     * is kept for the Bluetooth connect call.
     */
    public BleLockPresenter(BaseActivity activity, LockStatusContract.RecordView view) {
        this.activity = activity;
        this.context = this.activity.getApplicationContext();
        this.view = view;
    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
        // The family id is captured once here; loadRecords and refreshStatusView use this stored
        // value, whereas fetchRecords and the checker read the current family on each call.
        this.familyId = FamilyManager.getCurrentFamilyId();
        lockSafetyChecker = new LockSafetyChecker(context, device);
        // History is drawn from the local database first; refreshStatus may then return early,
        // without touching the view, if the device row is gone.
        refreshStatusView();
        refreshStatus();
        initRecordLoader();
        PropertyReportManager.getInstance(context).addDeviceStatusListener(this);
        LoadDispatcher.getInstance(context).addListener(this);
        // The null check keeps one request instance across repeated setDevice calls; its callback
        // refers to the presenter, not to a particular device, so it stays valid after the device
        // changes.
        if (hubRecordCallback == null) {
            hubRecordCallback = new OnlineStatusRequest() {
                @Override
                protected void onStatusResult(int result, Map<String, Integer> uidStatusMap) {
                    super.onStatusResult(result, uidStatusMap);
                    if (result == 0) {
                        refreshStatus();
                    }
                }
            };
        }
    }

    @Override
    public void refreshStatus() {
        //获取门锁信息
        if (device != null) {
            // Re-reads the device row on every refresh so that changes since setDevice are picked
            // up; if the row is gone, the previous device is kept and the view is left as it was.
            Device newDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            if (newDevice == null) {
                Logger2.getCommLogger().logError("Could not found device by " + device.getDeviceId());
                return;
            } else {
                device = newDevice;
                lockSafetyChecker.setDevice(device);
                // Devices for which isHubDevice is false and whose model is not a flag-3 model get
                // a reset, disabled view and no problem check at all.
                if (!DeviceTypeHelper.isHubDevice(context, (device.getUid())) && !DeviceTypeHelper.getInstance().isFlag3Model(device.getModel())) {
                    view.reset();
                    view.setEnabled(false);
                } else {
                    // Alarm-record problems take precedence over status problems, and only the
                    // first one, the highest priority after the checker's sorting, is shown.
                    List<LockSafetyProblem> lockSafetyProblems = lockSafetyChecker.getProblems();
                    if (CollectionUtils.isNotEmpty(lockSafetyProblems)) {
                        view.showProblem(lockSafetyProblems.get(0));
                        updateEnabledState();
                    } else {
                        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusById(device.getDeviceId());
                        if (deviceStatus == null) {
                            Logger2.getCommLogger().logWarn("deviceStatus is null");
                            // With no stored status, a blank one carrying the device id and uid is
                            // checked and shown instead, so the checker and view never receive
                            // null here.
                            deviceStatus = new DeviceStatus();
                            deviceStatus.setDeviceId(device.getDeviceId());
                            deviceStatus.setUid(device.getUid());
                        }
                        LockSafetyProblem lockSafetyProblem = lockSafetyChecker.getProblem(device, deviceStatus);
                        if (lockSafetyProblem != null) {
                            view.showStatusProblem(lockSafetyProblem);
                            // Types 0, 1 and 2 turn the controls off whatever the lock state is;
                            // any other status problem, such as 3 or 4, leaves the decision to
                            // updateEnabledState.
                            if (lockSafetyProblem.getProblemType() == 0 || lockSafetyProblem.getProblemType() == 1 || lockSafetyProblem.getProblemType() == 2) {
                                view.setEnabled(false);
                            } else {
                                updateEnabledState();
                            }
                        } else {
                            view.showStatus(deviceStatus);
                            updateEnabledState();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateEnabledState() {
        // Needs the device set by setDevice; as in refreshStatus, a missing status row is replaced
        // by a blank one so the level helpers always get an object.
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusById(device.getDeviceId());
        if (deviceStatus == null) {
            Logger2.getCommLogger().logWarn("deviceStatus is null");
            deviceStatus = new DeviceStatus();
            deviceStatus.setDeviceId(device.getDeviceId());
            deviceStatus.setUid(device.getUid());
        }
        // Controls are enabled only when the derived lock state is 0; for flag-3 models the level
        // comes from toFourLevel on value4 instead of from getValue4Level.
        int lockState = BleDeviceHelper.getValue4Level(deviceStatus);
        if (device != null && DeviceTypeHelper.getInstance().isFlag3Model(device.getModel())) {
            lockState = BleDeviceHelper.toFourLevel(deviceStatus.getValue4());
        }
        view.setEnabled(lockState == 0);
    }

    public void setListener(LockStatusContract.FirmwareView listener) {
        this.listener = listener;
    }

    /**
     * Asks the server for this device's firmware versions in the app language and hands the
     * upgrade type and info to the FirmwareView; flag-3 models and an upgrade already running skip
     * the query.
     */
    public void checkFirmwareUpgrade() {
        //C1锁不弹固件升级框
        if (DeviceTypeHelper.getInstance().isFlag3Model(device.getModel())) {
            Logger2.getUpgradeLogger().logInfo("C1不弹升级框");
            return;
        }

        if (FirmwareUpdateManager.getInstance().queryUpgradeRunning()) {
            Logger2.getUpgradeLogger().logInfo("当前正在升级，不弹升级框");
            return;
        }
        // The query model and its listener are built once and then reused; a result that arrives
        // while no FirmwareView is set is dropped, and release stops the query.
        if (firmwareUpgradeModel == null) {
            firmwareUpgradeModel = new FirmwareVersionQuery();
            firmwareUpgradeModel.setOnQueryFirmwareVersionListener(new FirmwareVersionQuery.OnQueryFirmwareVersionListener() {
                @Override
                public void onFirmwareVersionResult(BaseEvent result, boolean beta, int upGradeType, List<FirmwareUpGrateInfo> info) {
                    if (BleLockPresenter.this.listener != null) {
                        BleLockPresenter.this.listener.showUpgrade(upGradeType, info);
                    }
                }
            });
        }
        firmwareUpgradeModel.querySoftwareAndSystemVersion(device.getDeviceId(), DeviceUtils3.getLanguage(context));
    }

    private void initRecordLoader() {
        if (recordLoader == null) {
            recordLoader = new StatusRecordModel(context) {
                @Override
                public void onStatusRecordResult(int result, List<StatusRecord> records, int nextSequence) {
                    // Result 0 means the page has been stored: history and status are redrawn from
                    // the database, and DeviceChangeManager is notified only when the page
                    // actually held records.
                    if (result == 0) {
                        refreshStatusView();
                        refreshStatus();
                        if (CollectionUtils.isNotEmpty(records)) {
                            DeviceChangeManager.getInstance().notifyDeviceChanged(device);
                        }
                    } else {
                        // An auth error starts a full server data reload before the error code is
                        // passed to the view and shown as a toast.
                        if (AuthErrorHelper.isAuthError(result)) {
                            ServerDataLoader.getInstance(context).loadAll();
                        }
                        view.showError(result);
                        ToastUtil.showErrorCode(result);
                    }
                }
            };
        }
    }

    /**
     * Does not load records itself: it requests online status for the current family, and the
     * callback built in setDevice runs refreshStatus when the result is 0. The request only exists
     * after setDevice.
     */
    public void fetchRecords() {
        recordsLoaded = false;
        hubRecordCallback.requestOnlineStatus(FamilyManager.getCurrentFamilyId());
    }

    /**
     * Reads records straight from a lock over Bluetooth. Flag-3 models, a running firmware
     * upgrade, hub-bound or null devices, users not in the current family and phones without BLE
     * each stop here with a log line.
     */
    public void readLockRecordByBle() {
        if (device != null && DeviceTypeHelper.getInstance().isFlag3Model(device.getModel())) {
            Logger2.getCommLogger().logDebug("C1 lock,no need to read lock record by ble.");
            return;
        }
        if (FirmwareUpdateManager.getInstance().queryUpgradeRunning()) {
            Logger2.getCommLogger().logWarn("ota uploading...");
            return;
        }
        if (device != null
                && !DeviceTypeHelper.isHubDevice(context, device.getUid())) {
            if (!FamilyManager.isCurrentUserInFamily()) {
                Logger2.getCommLogger().logWarn("Not admin user,can not read lock record.");
                return;
            }
            BluetoothHelper bluetoothHelper = new BluetoothHelper();
            if (bluetoothHelper.isBleAvailable()) {
                // The fetcher is created once per presenter, bound to the device of that moment,
                // and before the Bluetooth-enabled check; onConnected below only fetches when it
                // exists.
                if (bleRecordManager == null) {
                    bleRecordManager = new BleRecordFetcher(context, device);
                    bleRecordManager.setListener(this);
                }
                if (bluetoothHelper.isBluetoothEnabled()) {
                    //如果mDevice连接的话就去获取record,app没有和mDevice连接的话就先连接mDevice
                    if (BleUartManager.getInstance().isConnected(device.getBlueExtAddr())) {
                        bleRecordManager.fetchRecords();
                    } else {
                        // When the lock is not connected, the fetch is deferred: the shared lock
                        // manager connects to the lock's Bluetooth address, and onConnected starts
                        // the fetch.
                        initBleManager();
                        bleLockManager.connect(activity, device.getBlueExtAddr());
                        Logger2.getCommLogger().logWarn("App not connected ble lock.");
                    }
                } else {
                    Logger2.getCommLogger().logWarn("Bluetooth off.");
                }
            } else {
                Logger2.getCommLogger().logWarn("Phone not support bluetooth or android sdk less 18");
            }
        } else {
            Logger2.getCommLogger().logDebug("mDevice" + ":" + device + "," + "or lock not bind to hub.");
        }
    }

    /**
     * Uses the shared BluetoothLockManager and installs this presenter's state listener only the
     * first time; every callback except onConnected only logs.
     */
    private void initBleManager() {
        if (bleLockManager == null) {
            bleLockManager = BluetoothLockManager.getInstance();
            bleLockManager.setStateListener(new BluetoothLockManager.StateListener() {
                @Override
                public void onBluetoothDisabled() {
                    Logger2.getCommLogger().logWarn("");
                }

                @Override
                public void onBluetoothUnsupported() {
                    Logger2.getCommLogger().logWarn("");
                }

                @Override
                public void onScanTimeout() {
                    Logger2.getCommLogger().logWarn("");
                }

                @Override
                public void onScanStarted() {
                    Logger2.getCommLogger().logInfo("");
                }

                @Override
                public void onScanFailed() {
                    Logger2.getCommLogger().logWarn("");
                }

                @Override
                public void onPermissionDenied() {
                    Logger2.getCommLogger().logWarn("");
                }

                @Override
                public void onLocationDisabled() {
                    Logger2.getCommLogger().logWarn("");
                }

                @Override
                public void onConnectSuccess() {
                    Logger2.getCommLogger().logWarn("");
                }

                @Override
                public void onConnectFailed() {
                    Logger2.getCommLogger().logWarn("");
                }

                @Override
                public void onDeviceUnsupported() {
                    Logger2.getCommLogger().logWarn("");
                }

                @Override
                public void onConnected() {
                    Logger2.getCommLogger().logInfo("");
                    // An upgrade may have started during the connect, so it is checked again
                    // before fetching records.
                    if (FirmwareUpdateManager.getInstance().queryUpgradeRunning()) {
                        Logger2.getCommLogger().logWarn("ota uploading...");
                        return;
                    }
                    if (bleRecordManager != null) {
                        bleRecordManager.fetchRecords();
                    }
                }
            });
        }
    }

    @Override
    public void loadRecords() {
        if (device != null) {
            // Paging resumes from the newest stored record, whose sequence is sent as the start
            // index with PAGE_SIZE; for example, a newest local sequence of 57 sends 57, and an
            // empty table sends -1. Needs the recordLoader created by setDevice.
            StatusRecord statusRecord = StatusRecordDao.getInstance().findLastRecordForDevice(familyId, device);
            Logger2.getCommLogger().logDebug("Load latest data." + statusRecord);
            int index = statusRecord != null ? statusRecord.getSequence() : -1;
            recordLoader.startStatusRecordRequest3(device.getUid(), familyId, UserAccountStore.getLastLoginUserName(context), device.getDeviceId(), -1, index, PAGE_SIZE);
        } else {
            Logger2.getCommLogger().logWarn("device is null");
        }
    }

    @Override
    public void markProblemRead(LockSafetyProblem lockSafetyProblem) {
        // A problem without an id cannot be marked and is only logged; otherwise the record with
        // that id is stored as read with flag 1, status is recomputed and a "device" view event is
        // posted.
        if (lockSafetyProblem == null || TextUtils.isEmpty(lockSafetyProblem.getProblemId())) {
            Logger2.getCommLogger().logError("lockSafetyProblem:" + lockSafetyProblem);
        } else {
            StatusRecordDao.getInstance().markAsRead(lockSafetyProblem.getProblemId(), 1);
            refreshStatus();
            ViewEvent.postViewEvent("device");
        }
    }

    /**
     * Both the failure and success callbacks only log the code they receive.
     */
    @Override
    public void onFailure(int reason) {
        Logger2.getCommLogger().logWarn("result:" + reason);
    }

    @Override
    public void onSuccess(int event) {
        Logger2.getCommLogger().logDebug("result:" + event);
    }

    @Override
    public void onDeviceStatusChanged(Device device, DeviceStatus oldStatus, PayloadData payloadData) {
        // Only events for the bound device id are handled, and they redraw status and request a
        // new record page; the parameter shadows the field, so this.device is the bound one.
        if (this.device != null && StringUtil.isSameId(this.device.getDeviceId(), device.getDeviceId())) {
            refreshStatus();
            loadRecords();
        }
    }

    @Override
    public void onReport(OOReportEvent reportEvent) {
        // Matches on either the uid or the device id, and only recomputes status.
        if (device != null
                && (StringUtil.isSameId(reportEvent.getUid(), device.getUid()) || StringUtil.isSameId(reportEvent.getDeviceId(), device.getDeviceId()))) {
            refreshStatus();
        }
    }

    /**
     * Sets the static BleLockFragmentNew.maxShownDays, 6 for hub devices and 8 otherwise, then
     * shows that many days of stored records grouped by day in insertion order. Requires the
     * device to be set.
     */
    public void refreshStatusView() {
        if (view != null) {
            if (DeviceTypeHelper.isHubDevice(context, device.getUid())) {
                BleLockFragmentNew.maxShownDays = 6;
            } else {
                BleLockFragmentNew.maxShownDays = 8;
            }
            //获取mDevice的历史告警记录
            LinkedHashMap<String, List<StatusRecord>> records = StatusRecordDao.getInstance().queryDeviceRecordsByDay(familyId, device, BleLockFragmentNew.maxShownDays, 0);
            view.showRecords(records);
        }
    }

    @Override
    public void onLoadTarget(LoadTarget loadTarget) {
        Logger2.getCommLogger().logDebug(loadTarget);
        // Reacts only to statusRecord table loads for this device's uid; an empty deviceId in the
        // target counts as a match for any device of that uid.
        if (loadTarget != null && device != null && StringUtil.isSameId(loadTarget.uid, device.getUid()) && "statusRecord".equals(loadTarget.tableName)
                && (TextUtils.isEmpty(loadTarget.deviceId) || StringUtil.isSameId(loadTarget.deviceId, device.getDeviceId()))) {
            loadRecords();
        }
    }

    @Override
    public void release() {
        // Unregisters first so no further events reach this presenter, then stops result handling
        // in the loader, releases the Bluetooth manager if one was used, and stops the
        // online-status and firmware requests.
        PropertyReportManager.getInstance(context).removeDeviceStatusListener(this);
        LoadDispatcher.getInstance(context).removeListener(this);
        if (recordLoader != null) {
            recordLoader.stopProcessResult();
        }
        if (bleLockManager != null) {
            bleLockManager.release();
        }
        BaseRequest.stopRequests(hubRecordCallback,firmwareUpgradeModel);
    }

}
