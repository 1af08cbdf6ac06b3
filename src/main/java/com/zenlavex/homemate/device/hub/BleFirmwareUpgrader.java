/*
 * Turns firmware-upgrade callbacks for a Bluetooth lock from the shared FirmwareUpdateManager into
 * UpdateBean status records and passes them to one UpdateCallback. Each callback builds a record
 * for the manager's current device and posts it to a Handler. The handler replaces any earlier
 * record for the same target, keeps the new one in updateBeanList only when no retry is needed,
 * and notifies the listener. startUpgrade and doUpgrade go the other way: they refuse while a
 * different device is upgrading, ask for confirmation when Bluetooth is not connected, then give
 * the manager the device and a one-item upgrade list. The instance and the manager are static, so
 * the activity and listener from the last getInstance call receive every later event.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.smartlock.ble.firmware.FirmwareUpdateManager;
import com.zenlavex.homemate.device.smartlock.ble.firmware.FirmwareUpgradeContract;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 蓝牙门锁固件升级
 */
public class BleFirmwareUpgrader implements FirmwareUpgradeContract.UpgradeView {
    /**
     * Assigned on each getInstance call, and the callbacks and startUpgrade read it directly, so
     * getInstance must run before any of them.
     */
    private static FirmwareUpdateManager bleLockManager;
    private BaseActivity activity;
    private UpdateCallback listener;
    /**
     * Status records that need no retry. The handler removes the old record before adding a new
     * one, so it holds at most one record per non-null target.
     */
    private List<UpdateBean> updateBeanList = new ArrayList<>();
    /**
     * The connection-failure dialog opened by showTip. It is kept so that a second failure does
     * not stack another dialog while this one is showing.
     */
    private CustomizeDialog upgradeDialog;
    private static BleFirmwareUpgrader instance;
    /**
     * The only request code that onActivityResult reacts to; any other code is ignored.
     */
    public static final int REQUEST_BLUETOOTH = 2;

    private BleFirmwareUpgrader() {
    }

    /**
     * Creates the single instance lazily with a double-checked lock. On every call it then rebinds
     * the instance to the given activity and listener, registers it as the manager's view and
     * calls notifyReady. A second caller therefore takes over all callbacks from the first.
     */
    public static BleFirmwareUpgrader getInstance(BaseActivity activity, UpdateCallback listener) {
        if (instance == null) {
            synchronized (HubUpgradeManager.class) {
                if (instance == null) {
                    instance = new BleFirmwareUpgrader();
                }
            }
        }
        instance.activity = activity;
        instance.listener = listener;
        bleLockManager = FirmwareUpdateManager.getInstance();
        bleLockManager.setActivity(activity);
        bleLockManager.setListener(instance);
        bleLockManager.notifyReady();
        return instance;
    }

    public void setListener(UpdateCallback listener) {
        this.listener = listener;
    }


    /**
     * Returns the field itself, not a copy. When the manager reports that a retry is needed, the
     * stored records are cleared first, so the caller gets an empty list.
     */
    public List<UpdateBean> getUpdateBeanList() {
        if (bleLockManager != null && bleLockManager.checkRetryNeeded()) {
            if (updateBeanList != null) {
                Logger2.getLogger().logInfo("重新清空数据");
                updateBeanList.clear();
            }
        }
        Logger2.getLogger().logInfo("updateBeanList size" + (updateBeanList != null ? updateBeanList.size() : 0));
        return updateBeanList;
    }

    /**
     * Removes and returns the first record whose target equals the given one, or null when none
     * matches or the list is empty. Records with a null target are never matched. Returning right
     * after the remove stops the loop from continuing with a stale size.
     */
    private UpdateBean removeUpdateBean(String target) {
        if (CollectionUtils.isNotEmpty(updateBeanList)) {
            int size = updateBeanList.size();
            for (int i = 0; i < size; i++) {
                UpdateBean updateBean = updateBeanList.get(i);
                if (updateBean.getTarget() != null && updateBean.getTarget().equals(target)) {
                    UpdateBean mUpdateBean = updateBeanList.remove(i);
                    Logger2.getLogger().logInfo("updateBeanList size=" + updateBeanList.size());
                    return mUpdateBean;
                }
            }
        }
        return null;
    }

    /**
     * Builds a type-12 record for the manager's current device, stamped with the current time and
     * the given step text. It returns null when the manager has no device; the handler then drops
     * the message because null fails its instanceof check.
     */
    private UpdateBean createUpdateBean(String step) {
        Device device = bleLockManager.getDevice();
        if (device != null) {
            UpdateBean updateBean = new UpdateBean();
            updateBean.setTarget(device.getExtAddr());
            updateBean.setType(12);
            updateBean.setUpdateStartTime(System.currentTimeMillis());
            updateBean.setUpdateStep(step);
            return updateBean;
        }
        return null;
    }

    private static final int MSG_PROGRESS = 1;
    private static final int MSG_UPDATE = 2;
    /**
     * Has the same value as MSG_PROGRESS but is read from arg2, not from what, so the two never
     * clash.
     */
    private static final int MSG_RETRY_FLAG = 1;

    /**
     * Serializes all changes to updateBeanList and all listener calls on the thread whose looper
     * it was created with.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE:
                    Object updateObject = msg.obj;
                    // arg2 is 1 only for failure states. Messages that leave arg2 at its default
                    // of 0 are kept in the list.
                    int needRetrayFlag = msg.arg2;
                    boolean isNeedRetry = (needRetrayFlag == MSG_RETRY_FLAG);
                    if (updateObject != null && updateObject instanceof UpdateBean) {
                        UpdateBean updateBean = (UpdateBean) updateObject;
                        updateBean.setNeedRetry(isNeedRetry);
                        //先删除旧的记录,无需重试时再添加
                        removeUpdateBean(updateBean.getTarget());
                        if (!isNeedRetry) {
                            updateBeanList.add(updateBean);
                        }
                        if (listener != null) {
                            listener.onUpdateChanged(updateBean);
                        }
                    }
                    break;
                case MSG_PROGRESS:
                    // arg1 holds a percentage. It becomes a new MSG_UPDATE message instead of
                    // changing any view directly.
                    int progress = msg.arg1;
                    updateUploadProgress(progress);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void showUpgradeInfo(int deviceType, boolean active, List<FirmwareUpGrateInfo> firmwareUpGrateInfo) {
        // Only acts on deviceType 0 with an empty info list. The device's record is removed,
        // marked new and restamped, and its type-12 entry is dropped from VersionManager. The
        // listener is notified even when no record existed, and then it receives null.
        if (deviceType == 0){
            if (CollectionUtils.isEmpty((Collection) firmwareUpGrateInfo)){
                Device device = bleLockManager.getDevice();
                UpdateBean updateBean = removeUpdateBean(device.getExtAddr());
                if (updateBean != null) {
                    updateBean.setType(12);
                    updateBean.setNew(true);
                    updateBean.setUpdateStartTime(System.currentTimeMillis());
                    VersionManager.getInstance().removeVersionInfo(device.getExtAddr(), 12);
                }
                if (listener != null) {
                    listener.onUpdateChanged(updateBean);
                }
            }
        }
    }

    @Override
    public void showLatestVersion() {
    }

    /**
     * Posts the downloading step with arg2 left at 0, so the record is kept.
     */
    @Override
    public void showSuccess() {
        Logger2.getLogger().logInfo("正在下载中");
        Message message = new Message();
        message.what = MSG_UPDATE;
        message.obj = createUpdateBean(getStringRes(R.string.version_loading));
        handler.sendMessage(message);
    }

    @Override
    public void showProgress(int downloadProgress) {
        // A value of 1 posts the MD5 error text and any other value posts the download error text.
        // Both are marked for retry, so the device's record is removed and not stored again.
        if (downloadProgress == 1) {
            Message message = new Message();
            message.what = MSG_UPDATE;
            message.arg2 = MSG_RETRY_FLAG;
            message.obj = createUpdateBean(getStringRes(R.string.version_md5_error));
            handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = MSG_UPDATE;
            message.arg2 = MSG_RETRY_FLAG;
            message.obj = createUpdateBean(getStringRes(R.string.loading_version_error));
            handler.sendMessage(message);
        }
    }

    @Override
    public void showError(int bleProgress) {
        Logger2.getLogger().logInfo("上传固件中。。。");
        // Only the newest percentage stays queued: for example, if 40 and then 45 arrive before
        // the looper runs, only 45 is handled.
        handler.removeMessages(MSG_PROGRESS);
        Message message = handler.obtainMessage();
        message.what = MSG_PROGRESS;
        message.arg1 = bleProgress;
        handler.sendMessage(message);
    }

    private void updateUploadProgress(int progress) {
        // Produces text such as the uploading string followed by " 45%", and posts it as a kept
        // record.
        String uploadText = getStringRes(R.string.version_uploading) + " " + progress + "%";
        Message message = new Message();
        message.what = MSG_UPDATE;
        message.obj = createUpdateBean(uploadText);
        handler.sendMessage(message);
    }

    @Override
    public void showUpgradeStep(int step) {
        // The step number fills the placeholder in the checking string, and the record is kept.
        String uploadText = String.format(getStringRes(R.string.version_checking), step);
        Message message = new Message();
        message.what = MSG_UPDATE;
        message.obj = createUpdateBean(uploadText);
        handler.sendMessage(message);
    }

    /**
     * Posts an upload-error record marked for retry. It then shows a single-button
     * connection-failure dialog when the activity is alive and no such dialog is already showing,
     * or a toast when the activity is gone. Both go through the handler, so they run after the
     * queued status message.
     */
    @Override
    public void showTip(int errorCode) {
        Logger2.getLogger().logInfo("errorCode="+errorCode);
        Message message = new Message();
        message.what = MSG_UPDATE;
        message.arg2 = MSG_RETRY_FLAG;
        message.obj = createUpdateBean(getStringRes(R.string.upload_version_error));
        handler.sendMessage(message);
        if (activity != null && !activity.isFinishingOrDestroyed()) {
            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    upgradeDialog = new CustomizeDialog(activity);
                    upgradeDialog.showSingleBtnDialog(getStringRes(R.string.connect_ble_fail));
                }
            });

        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastResId(R.string.connect_ble_fail);
                }
            });
        }
    }

    /**
     * Posts the lock-connection failure text marked for retry, so the device's record leaves the
     * list.
     */
    @Override
    public void hideLoading() {
        Message message = new Message();
        message.what = MSG_UPDATE;
        message.arg2 = MSG_RETRY_FLAG;
        message.obj = createUpdateBean(getStringRes(R.string.connect_lock_fail));//连接门锁失败
        handler.sendMessage(message);
    }

    /**
     * Posts the pulling-version step as a kept record.
     */
    @Override
    public void onConnectFail() {
        Message message = new Message();
        message.what = MSG_UPDATE;
        message.obj = createUpdateBean(getStringRes(R.string.pulling_version));
        handler.sendMessage(message);
    }

    /**
     * Posts the firmware-info fetch failure marked for retry.
     */
    @Override
    public void onUpgradeStart() {
        Message message = new Message();
        message.what = MSG_UPDATE;
        message.arg2 = MSG_RETRY_FLAG;
        message.obj = createUpdateBean(getStringRes(R.string.pulling_version_fail));//拉取固件信息失败
        handler.sendMessage(message);
    }

    /**
     * Posts the upload failure marked for retry.
     */
    @Override
    public void onUpgradeFinish() {
        Message message = new Message();
        message.what = MSG_UPDATE;
        message.arg2 = MSG_RETRY_FLAG;
        message.obj = createUpdateBean(getStringRes(R.string.upload_version_fail));
        handler.sendMessage(message);
    }

    /**
     * Returns an empty string when no activity is bound, so status texts come out empty instead of
     * failing.
     */
    private String getStringRes(int id) {
        if (activity != null) {
            return activity.getString(id);
        }
        return "";
    }

    /**
     * Shows the other-device-updating dialog when the manager already holds a device with a
     * different id. Otherwise it upgrades at once if the device's BLE address is connected. If
     * not, it first asks through a two-button dialog whose right button starts the upgrade.
     */
    public void startUpgrade(final Device device, DeviceNewVersionInfo deviceNewVersionInfo) {
        Device device1 = bleLockManager.getDevice();
        if (device1 != null && !(StringUtil.isEqual(device.getDeviceId(), device1 != null ? device1.getDeviceId() : ""))) {
            showOtherUpdatingDialog();
        } else {
            boolean isConnected = BleUartManager.getInstance().isConnected(device.getBlueExtAddr());
            if (!isConnected) {
                String tip = getStringRes(R.string.connect_ble_tip);
                DialogFragmentTwoButton dialog  = new DialogFragmentTwoButton();
                dialog.setTitle(getStringRes(R.string.tip));
                dialog.setContent(tip);
                dialog.setLeftButtonText(getStringRes(R.string.cancel));
                dialog.setRightButtonText(getStringRes(R.string.begin_upgrade));
                dialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                    @Override
                    public void onLeftButtonClick(View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick(View view) {
                        dialog.dismiss();
                        doUpgrade(device, deviceNewVersionInfo);
                    }
                });
                if (!dialog.isAdded()){
                    dialog.show(activity.getFragmentManager(), null);
                }else {
                    Logger2.getLogger().logInfo("bleConnectTipDialog is Added");
                }
            } else {
                doUpgrade(device, deviceNewVersionInfo);
            }
        }
    }

    /**
     * Checks for a busy device again because the user can confirm the dialog after another upgrade
     * has started. Only when that check passes is the device set on the manager and the upgrade
     * list handed over.
     */
    private void doUpgrade(Device device, DeviceNewVersionInfo deviceNewVersionInfo) {
        Device device2 = bleLockManager.getDevice();
        if (device2 != null && !(StringUtil.isEqual(device.getDeviceId(), device2 != null ? device2.getDeviceId() : ""))){
            Logger2.getLogger().logInfo("另外一把门锁在升级");
        }else {
            bleLockManager.setDevice(device);
            bleLockManager.onUpgradeInfoFound(buildUpgradeInfo(deviceNewVersionInfo, device.getDeviceId()), false);
        }
    }

    /**
     * Wraps the server version info in a one-item list tagged "softwareVersion" with the given
     * device id. A null info gives an empty list.
     */
    private List<FirmwareUpGrateInfo> buildUpgradeInfo(DeviceNewVersionInfo deviceNewVersionInfo, String device) {
        List<FirmwareUpGrateInfo> upGrateInfos = new ArrayList<>();
        if (deviceNewVersionInfo != null) {
            FirmwareUpGrateInfo upGrateInfo = new FirmwareUpGrateInfo();
            upGrateInfo.setDescription(deviceNewVersionInfo.getDescription());
            upGrateInfo.setDeviceId(device);
            upGrateInfo.setDownloadUrl(deviceNewVersionInfo.getDownloadUrl());
            upGrateInfo.setForce(deviceNewVersionInfo.getIsForce());
            upGrateInfo.setMd5(deviceNewVersionInfo.getMd5());
            upGrateInfo.setNewVersion(deviceNewVersionInfo.getNewVersion());
            upGrateInfo.setUid(deviceNewVersionInfo.getUid());
            upGrateInfo.setType("softwareVersion");
            upGrateInfos.add(upGrateInfo);
        }
        return upGrateInfos;
    }

    /**
     * The dialog is shown only while the activity is alive.
     */
    private void showOtherUpdatingDialog() {
        if (activity != null && !activity.isFinishingOrDestroyed()) {
            new CustomizeDialog(activity).showSingleBtnDialog(getStringRes(R.string.other_updating));
        }
    }

    /**
     * For the Bluetooth request: if the manager's device is connected, the manager rechecks the
     * connection after 1000 ms; otherwise its state is reset. Nothing happens when the manager has
     * no device.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_BLUETOOTH) {
            Device device = bleLockManager.getDevice();
            if (device != null){
                if (BleUartManager.getInstance().isConnected(device.getBlueExtAddr())) {
                    if (bleLockManager != null) {
                        bleLockManager.delayConnectCheck(1000L);
                    }
                } else {
                    if (bleLockManager != null) {
                        bleLockManager.resetState();
                        Logger2.getLogger().logInfo("未连接蓝牙");
                    }
                }
            }
        }
    }
}
