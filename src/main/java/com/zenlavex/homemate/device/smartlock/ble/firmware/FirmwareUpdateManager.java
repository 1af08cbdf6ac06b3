/*
 * Drives a smart lock firmware upgrade from the moment update info is found to the countdown after
 * sending, and reports each stage to an UpgradeView. onUpgradeInfoFound stores the info list and
 * tries to connect to the lock. Once connected, startDownloads turns each entry into a
 * FirmwareFileInfo for FirmwareDownloader, and when all files are loaded they go to
 * FirmwareSender.startOta. After a successful OTA, the SmartLockUpgradeManager countdown starts
 * for the stored device, and its callbacks update the view. init links the helpers through
 * setParent so isAnyTaskRunning and checkRetryNeeded can walk them, and most failure callbacks end
 * in resetState.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.smartlock.ble.CommonBleConnectActivity;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.update.ExclusiveFlag;
import com.zenlavex.homemate.update.FirmwareDownloader;
import com.zenlavex.homemate.update.LockUpdateListener;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能锁蓝牙固件升级管理器
 *
 * @see FirmwareDownloader
 * @see FirmwareSender
 * @see SmartLockUpgradeManager
 */
public class FirmwareUpdateManager implements FirmwareUpgradeContract.FirmwareQueryListener,
        SmartLockUpgradeManager.RebootListener, FirmwareSender.OtaListener, LockUpdateListener {

    /**
     * The only message the handler acts on. delayConnectCheck reschedules it, and handling it
     * calls tryConnectDevice.
     */
    private static final int MSG_CONNECT_CHECK = 1;
    private List<FirmwareUpGrateInfo> firmwareInfos;
    private Device device;
    private BaseActivity activity;
    private FirmwareDownloader downloader;
    private FirmwareSender otaSender;
    private SmartLockUpgradeManager countdown;
    private FirmwareUpgradeContract.UpgradeView listener;
    private static FirmwareUpdateManager instance;

    private FirmwareUpdateManager() {
    }

    /**
     * init runs on every call, not only when the instance is created, so each caller refreshes the
     * helper singletons and their listener and parent links.
     */
    public static synchronized FirmwareUpdateManager getInstance() {
        if (instance == null) {
            synchronized (FirmwareUpdateManager.class) {
                if (instance == null) {
                    instance = new FirmwareUpdateManager();
                }
            }
        }
        instance.init();
        return instance;
    }

    /**
     * Sets downloader's parent to otaSender and otaSender's parent to countdown, which is the
     * chain isAnyTaskRunning walks. It also registers this object with the downloader and sender
     * as their listener and hands it to countdown through setParent.
     */
    private void init() {
        downloader = FirmwareDownloader.getInstance();
        downloader.setListener(this);
        otaSender = FirmwareSender.getInstance();
        otaSender.setOtaListener(this);
        downloader.setParent(otaSender);
        countdown = SmartLockUpgradeManager.getInstance();
        countdown.setParent(this);
        otaSender.setParent(countdown);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
        if (null != countdown) {
            countdown.setActivity(activity);
        }
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    /**
     * 获取当前的进度值
     *
     * @return 升级进度 （0 ~ 100）
     */
    public int getUpgradeProgress() {
        // Returns 0 once release has dropped the sender.
        if (null != otaSender) {
            return otaSender.getProgress();
        }
        return 0;
    }

    @Override
    public void onConnected() {
    }

    /**
     * 设置UI监听
     *
     * @param listener 升级UI回调
     */
    public void setListener(FirmwareUpgradeContract.UpgradeView listener) {
        this.listener = listener;
    }

    /**
     * 是否有任务正在执行
     *
     * @return true任务还未执行完毕，false升级可以开启
     */
    public boolean isAnyTaskRunning() {
        // Starts at the downloader and follows getParent, returning true at the first step that is
        // secondary. With the links from init, this visits the downloader, the sender, the
        // countdown, and any parent the countdown has.
        ExclusiveFlag task = downloader;
        while (task != null) {
            if (task.isSecondary()) {
                return true;
            }
            task = task.getParent();
        }
        return false;
    }

    /**
     * Walks the same chain and refreshes the view for each busy step: a busy downloader gets
     * showSuccess, a busy sender gets showError with the current progress, and a busy countdown
     * only logs. The walk visits every step; it does not stop at the first busy one.
     */
    public boolean checkRetryNeeded() {
        ExclusiveFlag task = downloader;
        while (task != null) {
            if (task.isSecondary()) {
                if (task instanceof FirmwareDownloader) {//检测是否正在下载版本信息
                    Logger2.getUpgradeLogger().logInfo("检测到正在下载版本信息");
                    listener.showSuccess();
                } else if (task instanceof FirmwareSender) {
                    Logger2.getUpgradeLogger().logInfo("检测到正在上传固件到门锁");
                    int tempProgress = getUpgradeProgress();
                    Logger2.getUpgradeLogger().logInfo("重新进入界面获取到正在升级的进度=" +
                            tempProgress);
                    listener.showError(tempProgress);
                } else if (task instanceof SmartLockUpgradeManager) {
                    Logger2.getUpgradeLogger().logInfo("检测到已经传完了，正在倒计时连接");
                }
            }
            task = task.getParent();
        }
        boolean isFree = false;
        // The result depends on the downloader alone: it is true only when the downloader is
        // neither secondary nor primary, whatever the later steps report.
        if ((downloader != null && !downloader.isSecondary() && !downloader.isPrimary())) {
            isFree = true;
        }
        if (isFree) {
            Logger2.getUpgradeLogger().logInfo("检测到没有请求新版本，重新自动发送请求");
            return true;
        } else {
            Logger2.getUpgradeLogger().logInfo("检测到流程正在进行不重新请求");
            return false;
        }
    }

    /**
     * Clears the device and resets each helper. firmwareInfos, the activity and the view listener
     * are kept.
     */
    public void resetState() {
        Logger2.getUpgradeLogger().logInfo("恢复初始化");
        this.device = null;
        if (downloader != null) {
            downloader.reset();
        }
        if (otaSender != null) {
            otaSender.reset();
        }
        if (countdown != null) {
            countdown.reset();
        }
    }

    public void notifyReady() {
        if (listener != null) {
            listener.showLatestVersion();
        }
    }

    public List<FirmwareUpGrateInfo> getFirmwareInfos() {
        return firmwareInfos;
    }

    @Override
    public void onUpgradeInfoFound(List<FirmwareUpGrateInfo> firmwareInfos,
                                   boolean isShowError) {
        // The list is stored even when it is empty. An empty list or a missing downloader stops
        // here, before any connection attempt.
        this.firmwareInfos = firmwareInfos;
        if (CollectionUtils.isEmpty(firmwareInfos) || null == downloader) {
            return;
        }
        // On success, tryConnectDevice has already shown success and started the downloads.
        boolean alreadyConnected = tryConnectDevice();
        if (alreadyConnected) {//蓝牙已连接
            return;
        }
        if (null != activity) {
            if (null != device) {
                Intent intent = new Intent(activity, CommonBleConnectActivity.class);
                intent.putExtra("device", device);
                if (isShowError) {
                    // The force flag is added only when isShowError is true.
                    int forceFlag = getForceUpdateFlag(firmwareInfos);
                    intent.putExtra("is_force_update", forceFlag);
                }
                // Opens the connect screen with request code 2 when there is no connection yet.
                IntentUtil.startActivityForResultWithSource(activity, intent, 2);
            } else {
                Logger2.getUpgradeLogger().logInfo("跳转页面是发现device is null");
            }
        } else {
            Logger2.getCommonLogger().logError("the activity must not be null when you want to use startActivityForResult");
        }
    }

    /**
     * Returns 1 as soon as any entry reports 1; otherwise it returns the last entry's value. For
     * example, [0,1,0] gives 1, [0,2] gives 2, and [2,0] gives 0.
     */
    private int getForceUpdateFlag(List<FirmwareUpGrateInfo> firmwareInfos) {
        int forceFlag = 0;
        for (FirmwareUpGrateInfo info : firmwareInfos) {
            if (forceFlag != 1) {
                forceFlag = info.isForce();
            }
        }
        return forceFlag;
    }

    /**
     * Removing the queued message first keeps at most one pending connect check; the newest delay
     * wins.
     */
    public void delayConnectCheck(long delayMillis) {
        if (handler != null) {
            handler.removeMessages(MSG_CONNECT_CHECK);
            handler.sendEmptyMessageDelayed(MSG_CONNECT_CHECK, delayMillis);
        }
    }

    /**
     * The return value of connectDevice decides the outcome. True shows success and starts all
     * downloads. Without a device, every helper is reset and false is returned.
     */
    public boolean tryConnectDevice() {
        boolean isConnect = false;
        if (device != null) {
            String address = device.getBlueExtAddr();
            isConnect = BleUartManager.getInstance().connectDevice(address);
            if (isConnect) {
                listener.showSuccess();
                startDownloads();
            } else {
                Logger2.getUpgradeLogger().logInfo("蓝牙设备未连接");
            }
        } else {
            resetState();
            Logger2.getUpgradeLogger().logInfo("mDevice is null");
        }
        return isConnect;
    }

    /**
     * Starts one download per info entry, carrying its type, url, version and MD5. filePath is not
     * set here, and FirmwareSender aborts on an empty path.
     */
    private void startDownloads() {
        if (!CollectionUtils.isEmpty(firmwareInfos)) {
            int type;
            int size = firmwareInfos.size();
            for (int i = 0; i < size; i++) {
                FirmwareUpGrateInfo info = firmwareInfos.get(i);
                type = -1;
                // softwareVersion maps to type 0 and systemVersion to 1. Anything else, including
                // the mcuVersion that FirmwareVersionChecker asks for when isxMessage is false,
                // becomes -1.
                if (info.getType().equals("softwareVersion")) {
                    type = 0;
                } else if (info.getType().equals("systemVersion")) {
                    type = 1;
                }
                FirmwareFileInfo fileInfo = new FirmwareFileInfo();
                fileInfo.setType(type);
                fileInfo.setUrl(info.getDownloadUrl());
                String version = info.getNewVersion();
                fileInfo.setVersion(version);
                String md5 = info.getMd5();
                fileInfo.setMd5(md5);
                downloader.startDownload(fileInfo, false);
            }
        } else {
            resetState();
            Logger2.getUpgradeLogger().logInfo("需要下载的固件信息为空");
        }
    }

    @Override
    public void onScanStart() {
        if (listener != null) {
            listener.showSuccess();
        }
    }

    /**
     * Shows tip 1, the same tip onOtaFailed uses, and resets all helpers.
     */
    @Override
    public void onDeviceRemoved(FirmwareFileInfo address) {
        if (listener != null) {
            listener.showTip(1);
        }
        resetState();
        Logger2.getUpgradeLogger().logInfo("下载文件md5校验失败!");
    }

    @Override
    public void onDeviceFound(FirmwareFileInfo address) {
        Logger2.getUpgradeLogger().logError("loadedSingleFile success");
    }

    /**
     * Shows progress 0 through showError(0), then passes the whole list to the sender. An empty
     * list only logs and changes no state.
     */
    @Override
    public void onDevicesFound(ArrayList<FirmwareFileInfo> firmwareInfo) {
        Logger2.getUpgradeLogger().logInfo("loadedAllFile");
        if (listener != null) {
            listener.showError(0);
        }
        if (!CollectionUtils.isEmpty(firmwareInfo)) {
            otaSender.startOta(firmwareInfo);
        } else {
            Logger2.getUpgradeLogger().logInfo("otaVersionInfosList 是空的");
        }
    }

    /**
     * Shows tip 2 and resets all helpers.
     */
    @Override
    public void onScanStop() {
        if (listener != null) {
            listener.showTip(2);
        }
        resetState();
        Logger2.getUpgradeLogger().logInfo("下载文件失败!");
    }

    @Override
    public void onCountdownUpdate(int remainSeconds) {
        if (listener != null) {
            listener.showUpgradeStep(remainSeconds);
        }
    }

    @Override
    public void onOtaDone(boolean resumed) {
    }

    /**
     * Without resume, Bluetooth is disconnected before the countdown; with resume, the link is
     * kept. The countdown needs a stored device, and without one nothing further happens.
     */
    @Override
    public void onOtaSuccess(boolean resumed) {
        Logger2.getUpgradeLogger().logError("otaSuccess");
        if (!resumed) {
            Logger2.getUpgradeLogger().logInfo("非断点直接升级成功");
            BleUartManager.getInstance().disconnect();
        } else {
            Logger2.getUpgradeLogger().logInfo("断点直接升级成功");
        }
        if (null != countdown) {
            if (null != device) {
                countdown.startCountdown(device);
            } else {
                Logger2.getUpgradeLogger().logInfo("mDevice is null 不开启倒计时");
            }
        }
    }

    @Override
    public void onOtaFailed() {
        Logger2.getUpgradeLogger().logError("otaFail");
        if (listener != null) {
            listener.showTip(1);
        }
        Logger2.getUpgradeLogger().logInfo("initProcessPoint");
        resetState();
    }

    @Override
    public void onProgress(int progress) {
        if (listener != null) {
            listener.showError(progress);
        }
    }

    /**
     * Code 2 hides loading. Code 3 shows the latest version, clears the shown upgrade info, and
     * cancels and deletes the downloads. Code 4 calls onUpgradeStart. Each of these then resets,
     * and any other code is ignored.
     */
    @Override
    public void onUpgradeFailed(int result) {
        switch (result) {
            case 2:
                if (listener != null) {
                    listener.hideLoading();
                }
                resetState();
                break;
            case 3:
                notifyReady();
                if (listener != null) {
                    listener.showUpgradeInfo(0, false, null);
                }
                if (downloader != null) {
                    downloader.cancelAll();
                    downloader.deleteDownloadedFiles();
                }
                resetState();
                break;
            case 4:
                if (listener != null) {
                    listener.onUpgradeStart();
                }
                resetState();
                break;
            default:
                break;
        }
    }

    /**
     * Calls the view's onConnectFail, then resets all helpers.
     */
    @Override
    public void onUpgradeSuccess() {
        if (listener != null) {
            listener.onConnectFail();
        }
        resetState();
    }

    @Override
    public void onRebootComplete() {
        if (listener != null) {
            listener.onUpgradeFinish();
        }
    }

    /**
     * 查询此时是否有升级固件
     *
     * @return 是否有升级固件 true有，false 没有
     */
    public boolean queryUpgradeRunning() {
        Logger2.getUpgradeLogger().logInfo("查询是否有正在升级固件");
        return isAnyTaskRunning();
    }

    /**
     * 销毁单例
     */
    public void release() {
        instance = null;
        handler.removeMessages(MSG_CONNECT_CHECK);
        downloader = null;
        if (otaSender != null) {
            otaSender.release();
            otaSender = null;
        }
        countdown = null;
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this manager, and delayed checks run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECT_CHECK:
                    tryConnectDevice();
                    break;
                default:
                    break;
            }
        }
    };
}
