/*
 * Loads and shows a smart lock's status record history. Pages come from the server through a
 * StatusRecordModel, fresh records are read from the lock over Bluetooth, and firmware upgrades
 * are checked on request. bindDevice must run first, because it stores the device and family,
 * creates the record loader and the online-status request, and registers with
 * PropertyReportManager and LoadDispatcher. Server results, status changes, reports and load
 * notifications that match the device end with the view redrawn from StatusRecordDao, grouped by
 * day, so the local table is what is displayed, not the response itself. release undoes the
 * registrations and stops pending work.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.app.Activity;
import com.zenlavex.homemate.util.StringUtil;
import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.ble.device.BluetoothHelper;
import com.zenlavex.homemate.ble.record.BleRecordFetcher;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.DeviceStatusListener;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.load.LoadDispatcher;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.server.ServerDataLoader;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.smartlock.ble.firmware.FirmwareUpdateManager;
import com.zenlavex.homemate.device.smartlock.bluetooth.BluetoothLockManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.ReportEventManager;
import com.zenlavex.homemate.model.StatusRecordModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionQuery;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for property changes, load notifications, Bluetooth fetch results and reports, and acts
 * as the SecurityView presenter that drives a RecordListView and an optional FirmwareView.
 */
public class BleLockRecordPresenter implements
        DeviceStatusListener, BleRecordFetcher.ResultListener,
        LoadDispatcher.LoadTargetListener, LockStatusContract.SecurityView,
        ReportEventManager.ReportListener {


    /**
     * Sent as the page size with every server request. The result callback compares batch sizes
     * against a literal 20, which equals this initial value.
     */
    public static int PAGE_SIZE = 20;

    private Activity activity;
    private Context appContext;
    private Device device;
    private String familyId;
    private StatusRecordModel recordLoader;
    private OnlineStatusRequest requestHandler;
    private BluetoothLockManager bleLockManager;
    private BleRecordFetcher bleRecordManager;
    /**
     * Set by loadLatest (false) and loadMore (true) and read only when a server result arrives, so
     * each result is handled according to the most recent call, not the request that produced it.
     */
    private boolean loadingMore;
    /**
     * Passed unchanged to every server request and day-grouped DAO query, and stays 0 until
     * setPageSequence is called.
     */
    private int pageSequence;
    /**
     * When true, the day-grouped query receives -1 instead of 7 as its range argument.
     */
    private boolean recentOnly = false;
    private FirmwareVersionQuery firmwareUpgradeChecker;
    private LockStatusContract.RecordListView recordView;
    private LockStatusContract.FirmwareView firmwareView;

    public BleLockRecordPresenter(Activity activity, LockStatusContract.RecordListView view) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.recordView = view;
    }

    /**
     * Takes effect on the next request or redraw and starts neither.
     */
    public void setPageSequence(int pageSequence) {
        this.pageSequence = pageSequence;
    }

    @Override
    public void bindDevice(Device mDevice) {
        // familyId is captured here once and reused by every later request and query, while some
        // other calls read the current family afresh.
        this.device = mDevice;
        this.familyId = FamilyManager.getCurrentFamilyId();
        initRecordLoader();
        PropertyReportManager.getInstance(appContext).addDeviceStatusListener(this);
        LoadDispatcher.getInstance(appContext).addListener(this);
        // Created once per presenter. A successful online-status result (0) only redraws the list
        // from local data and starts no record request.
        if (requestHandler == null) {
            requestHandler = new OnlineStatusRequest() {
                @Override
                protected void onStatusResult(int result, Map<String, Integer> devicesStatus) {
                    super.onStatusResult(result, devicesStatus);
                    if (result == 0) {
                        notifyRecordList();
                    }
                }
            };
        }
    }

    /**
     * Until this is set, firmware query results are dropped.
     */
    public void setFirmwareView(LockStatusContract.FirmwareView view) {
        this.firmwareView = view;
    }

    /**
     * Built once. Its callback is the only place where server pages become list states and
     * redraws.
     */
    private void initRecordLoader() {
        if (recordLoader == null) {
            recordLoader = new StatusRecordModel(appContext) {
                @Override
                public void onStatusRecordResult(int result, List<StatusRecord> statusRecords,
                                                 int retry) {
                    if (result == 0) {
                        if (!loadingMore && statusRecords != null) {
                            // Both states are set first, so the LIST_NO_MORE below can override
                            // them.
                            recordView.setListState(PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE);
                            recordView.setListState(PullListMaskController.ListViewState.PULL_DOWN_LIST_HAS_MORE);
                            int recordSize = statusRecords.size();
                            // A short page ends the list only if its last record's sequence is
                            // below 20. For example, 12 records ending at sequence 5 give
                            // LIST_NO_MORE, while 12 ending at 40 leave PULL_DOWN_LIST_HAS_MORE,
                            // and so does a page of 20 or more.
                            if (recordSize > 0 && recordSize < 20) {
                                if (statusRecords.get(recordSize - 1).getSequence() < 20) {
                                    recordView.setListState(PullListMaskController.ListViewState.LIST_NO_MORE);
                                }
                            } else if (recordSize == 0) {
                                Logger2.getTraceLogger().logVerbose("没有获取到最新记录，查找是否有之前记录");
                                // No new records: try loading older ones
                                loadMore();
                            }
                        } else if (loadingMore) {
                            // Fewer than 20 marks the end and exactly 20 allows another pull.
                            // Larger batches leave the state as it was.
                            if (statusRecords.size() < 20) {
                                recordView.setListState(PullListMaskController.ListViewState.LIST_NO_MORE);
                            } else if (statusRecords.size() == 20) {
                                recordView.setListState(PullListMaskController.ListViewState.PULL_DOWN_LIST_HAS_MORE);
                            }
                        }
                        // Redraws from the local table instead of statusRecords, which holds only
                        // this page.
                        StatusRecordDao statusRecordDao = StatusRecordDao.getInstance();
                        LinkedHashMap<String, List<StatusRecord>> recordMap = statusRecordDao.queryDeviceRecordsByDay(familyId,
                                device, recentOnly ? -1 : 7, pageSequence);
                        recordView.showRecords(recordMap);
                    } else {
                        // Closes whichever spinner matches the operation that the flag currently
                        // names.
                        if (!loadingMore) {
                            recordView.setListState(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                        } else {
                            recordView.setListState(PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE);
                        }
                        // For these two codes a full ServerDataLoader reload is started before the
                        // error is shown.
                        if (result == 30 || result == 26) {
                            ServerDataLoader.getInstance(appContext).loadAll();
                        }
                        recordView.showError(result, loadingMore);
                        ToastUtil.showErrorCode(result);
                    }
                }
            };
        }
    }

    /**
     * Asks only for the online status of the current family, and the list is redrawn when that
     * succeeds. bindDevice must have run first, since requestHandler is created there.
     */
    public void requestRecordRefresh() {
        requestHandler.requestOnlineStatus(FamilyManager.getCurrentFamilyId());
    }


    /**
     * Reads records directly from the lock. It stops with only a log line when an upgrade is
     * running, the device is null or a hub device, the user is not in the current family, BLE is
     * unavailable, or Bluetooth is off.
     */
    public void readLockRecord() {
        if (FirmwareUpdateManager.getInstance().queryUpgradeRunning()) {
            Logger2.getCommLogger().logWarn("ota uploading...");
            return;
        }
        if (device != null && !DeviceTypeHelper.isHubDevice(appContext, device.getUid())) {
            if (FamilyManager.isCurrentUserInFamily()) {
                BluetoothHelper bluetoothHelper = new BluetoothHelper();
                if (!bluetoothHelper.isBleAvailable()) {
                    Logger2.getCommLogger().logWarn("Phone not support bluetooth or android sdk less 18");
                } else {
                    // Created once and bound to the device known at that moment. A later
                    // bindDevice with another device keeps this fetcher.
                    if (bleRecordManager == null) {
                        bleRecordManager = new BleRecordFetcher(appContext, device);
                        bleRecordManager.setListener(this);
                    }
                    if (bluetoothHelper.isBluetoothEnabled()) {
                        // If the lock is already connected, records are fetched now. Otherwise the
                        // presenter connects and onConnected fetches them. The fetcher is created
                        // before initBleLock, so the null check in onConnected finds it.
                        if (BleUartManager.getInstance().isConnected(device.getBlueExtAddr())) {
                            bleRecordManager.fetchRecords();
                        } else {
                            initBleLock();
                            bleLockManager.connect(activity, device.getBlueExtAddr());
                            Logger2.getCommLogger().logWarn("App not connected ble lock.");
                        }
                    } else {
                        Logger2.getCommLogger().logWarn("Bluetooth off.");
                    }
                }
            } else {
                Logger2.getCommLogger().logWarn("Not admin user,can not read lock record.");
            }
        } else {
            Logger2.getCommLogger().logDebug("mDevice:" + device + ",or lock not bind to hub.");
        }
    }

    /**
     * Uses the BluetoothLockManager singleton and installs the state listener only on the first
     * call. Every callback except onConnected just logs.
     */
    private void initBleLock() {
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
                    // The upgrade check is repeated because an OTA may have started between
                    // connect and this callback.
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
    public void loadLatest() {
        loadingMore = false;
        if (device != null) {
            StatusRecord statusRecord = StatusRecordDao.getInstance().findLastRecordForDevice(familyId, device);
            Logger2.getCommLogger().logDebug("Load latest data. statusRecord = " + statusRecord);
            int localLastSequence;
            if (statusRecord != null) {
                localLastSequence = statusRecord.getSequence();
            } else {
                localLastSequence = -1;
            }
            Logger2.getTraceLogger().logVerbose("Load latest data sequence:" + localLastSequence);
            recordLoader.startStatusRecordRequest2(device.getUid(), familyId,
                    UserAccountStore.getLastLoginUserName(appContext),
                    device.getDeviceId(), -1, localLastSequence, PAGE_SIZE, pageSequence);
        } else {
            Logger2.getCommLogger().logWarn("device is null");
        }
    }

    @Override
    public void loadMore() {
        loadingMore = true;
        if (device != null) {
            StatusRecordDao statusRecordDao = StatusRecordDao.getInstance();
            int sequenceForm = statusRecordDao.getSequenceBeforeGapOfType(familyId, device.getDeviceId(), pageSequence);
            int localRecordSequence = statusRecordDao.findDeletedGapSequence(familyId, device.getDeviceId());
            Logger2.getCommLogger().logDebug("Load more data form sequence=" + sequenceForm + ",localRecordSequence=" + localRecordSequence);
            if (sequenceForm > localRecordSequence) {
                recordLoader.startStatusRecordRequest2(device.getUid(), familyId,
                        UserAccountStore.getLastLoginUserName(appContext), 
                        device.getDeviceId(), sequenceForm, localRecordSequence, PAGE_SIZE, pageSequence);
            } else {
                recordView.setListState(PullListMaskController.ListViewState.LIST_NO_MORE);
            }
        } else {
            Logger2.getCommLogger().logWarn("device is null");
            recordView.setListState(PullListMaskController.ListViewState.LIST_NO_MORE);
        }
    }

    @Override
    public void onFailure(int result) {
        Logger2.getCommLogger().logWarn("result:" + result);
    }

    @Override
    public void onSuccess(int result) {
        Logger2.getCommLogger().logDebug("result:" + result);
    }


    @Override
    public void onDeviceStatusChanged(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        if (this.device != null && StringUtil.isSameId(this.device.getDeviceId(), device.getDeviceId())) {
            loadLatest();
        }
    }

    @Override
    public void onReport(OOReportEvent event) {
        if (device != null
                && (StringUtil.isSameId(event.getUid(), device.getUid())
                || StringUtil.isSameId(event.getDeviceId(), device.getDeviceId()))) {
            notifyRecordList();
        }
    }

    private void notifyRecordList() {
        // device is passed to the query as it is, so a report arriving before bindDevice queries
        // with null.
        if (recordView != null) {
            StatusRecordDao statusRecordDao = StatusRecordDao.getInstance();
            LinkedHashMap<String, List<StatusRecord>> recordMap = statusRecordDao.queryDeviceRecordsByDay(familyId, device, recentOnly ? -1 : 7, pageSequence);
            recordView.showRecords(recordMap);
        }
    }

    /**
     * Skipped while an upgrade runs. The query and its listener are created once, and each call
     * queries the bound device, so bindDevice must come first.
     */
    public void checkFirmwareUpgrade() {
        if (FirmwareUpdateManager.getInstance().queryUpgradeRunning()) {
            Logger2.getTraceLogger().logInfo("当前正在升级，不弹升级框");
        } else {
            if (firmwareUpgradeChecker == null) {
                firmwareUpgradeChecker = new FirmwareVersionQuery();
                firmwareUpgradeChecker.setOnQueryFirmwareVersionListener(new FirmwareVersionQuery.OnQueryFirmwareVersionListener() {
                    @Override
                    public void onFirmwareVersionResult(BaseEvent event, boolean needQuerySystem, int result,
                                                        List<FirmwareUpGrateInfo> firmwareUpGrateInfoList) {
                        if (firmwareView != null) {
                            firmwareView.showUpgrade(result, firmwareUpGrateInfoList);
                        }
                    }
                });
            }
            firmwareUpgradeChecker.querySoftwareAndSystemVersion(device.getDeviceId(),
                    LanguageUtil.getLanguage(appContext));
        }
    }

    @Override
    public void onLoadTarget(LoadTarget loadTarget) {
        Logger2.getCommLogger().logDebug(loadTarget);
        if (loadTarget != null && device != null
                && StringUtil.isSameId(loadTarget.uid, device.getUid())
                && "statusRecord".equals(loadTarget.tableName)
                && (TextUtils.isEmpty(loadTarget.deviceId)
                || StringUtil.isSameId(loadTarget.deviceId, device.getDeviceId()))) {
            loadLatest();
        }
    }


    @Override
    public void release() {
        // 释放资源
        PropertyReportManager.getInstance(appContext).removeDeviceStatusListener(this);
        LoadDispatcher.getInstance(appContext).removeListener(this);
        BaseRequest.stopRequests(requestHandler, recordLoader);
        if (!FirmwareUpdateManager.getInstance().queryUpgradeRunning()) {
            if (bleRecordManager != null) {
                bleRecordManager.stop();
            }
        }
        if (bleLockManager != null) {
            bleLockManager.release();
        }
    }

    /**
     * Affects the next redraw only and does not trigger one.
     */
    public void setRecentOnly(boolean recentOnly) {
        this.recentOnly = recentOnly;
    }
}
