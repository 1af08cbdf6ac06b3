/*
 * Waits for a smart lock to reboot after its firmware upload and reports the outcome to a
 * RebootListener. startCountdown posts a once-per-second tick on mHandler that counts down a
 * 60-second window. Once fewer than 50 seconds remain, each tick tries to reconnect over Bluetooth
 * through BluetoothLockManager, and a successful connection schedules a version read by
 * BleFirmwareVersionManager, whose result arrives in onResult. The inherited ExclusiveFlag is set
 * with setSecondary when the wait starts, and with setPrimary when it ends, a result arrives or a
 * Bluetooth error is reported.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.smartlock.bluetooth.BluetoothLockManager;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.update.ExclusiveFlag;

/**
 * 智能门锁升级专用的管理类
 */
public class SmartLockUpgradeManager extends ExclusiveFlag implements BluetoothLockManager.StateListener,
        BleFirmwareVersionManager.VersionResultListener {
    /**
     * 等待连接的阈值
     */
    private static final int WAIT_THRESHOLD = 50;
    /**
     * 倒计时60秒
     */
    private static final int COUNTDOWN_SECONDS = 60;
    private static SmartLockUpgradeManager instance;
    private BluetoothLockManager mScanner;
    private BleFirmwareVersionManager mBleController;
    private Device mDevice;
    private BaseActivity mActivity;
    private static final int MSG_COUNTDOWN = 1;  //做个60s的校验，看门锁是否重启完成
    private static final int MSG_READ_VERSION = 2; //读取版本信息
    private int mCountdown;                    //倒计时
    private boolean mUpgradeDone;              //是否已重新连接上设备
    private RebootListener mListener;          //升级完成后的回调标记

    private SmartLockUpgradeManager() {
    }

    /**
     * Each call re-registers this instance as listener on the version manager and the lock manager
     * before returning it.
     */
    public static synchronized SmartLockUpgradeManager getInstance() {

        if (instance == null) {
            synchronized (SmartLockUpgradeManager.class) {
                if (instance == null) {
                    instance = new SmartLockUpgradeManager();
                }
            }
        }
        instance.initManagers();
        return instance;
    }

    private void initManagers() {
        mBleController = BleFirmwareVersionManager.getInstance();
        mBleController.setListener(this);
        mScanner = BluetoothLockManager.getInstance();
        mScanner.setStateListener(this);
    }

    /**
     * 设置当前状态所在的activity
     */
    public void setActivity(BaseActivity activity) {
        this.mActivity = activity;
    }

    /**
     * 当activity创建完成时，需要设置回调参数，主要用于升级完成之后的结果提示
     */
    public void setParent(RebootListener listener) {
        this.mListener = listener;
    }


    /**
     * Created without a Looper, so it binds to the looper of the thread that first creates the
     * singleton; ticks and version reads run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The count is decremented before the check, so starting from 60 the ticks report 59
            // down to 0, and the window closes on the tick that reaches -1, about 61 seconds after
            // startCountdown.
            if (msg.what == MSG_COUNTDOWN) {
                mCountdown--;
                onCountdownTick();
            } else if (msg.what == MSG_READ_VERSION) {
                Logger2.getInfoLogger().logInfo("mHandler 处理延时读取版本信息");
                mBleController.queryVersion(mDevice);
            }
        }
    };

    /**
     * 这里做个60s的校验，看门锁是否重启完成
     */
    public void onCountdownTick() {
        // Ending the window cancels any pending version read. The listener gets onUpgradeSuccess
        // when no reconnection happened and onRebootComplete when one did.
        if (mCountdown < 0) {
            //60s倒计时结束，结束重启等待的环节
            setPrimary(true);
            if (mHandler != null) {
                mHandler.removeMessages(MSG_READ_VERSION);
            }
            if (mListener != null) {
                if (!mUpgradeDone) {
                    //倒计时内未重新连接上设备
                    mListener.onUpgradeSuccess();
                } else {
                    //倒计时内已重新连接上设备
                    mListener.onRebootComplete();
                }
            }
        } else {
            //向view回调消息
            Logger2.getInfoLogger().logInfo("固件上传完成，开始60s倒计时检查门锁是否重启完成 " + mCountdown + "s");
            // After reporting, each tick with fewer than 50 seconds left and no reconnection yet
            // calls waitForConnect, that is from the tick showing 49 until a connection succeeds.
            if (mListener != null) {
                mListener.onCountdownUpdate(mCountdown);
            }
            //继续倒计时，
            mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            //未连接上且剩余时间少于阈值时，检查一次蓝牙连接状态
            if (!mUpgradeDone && mCountdown < WAIT_THRESHOLD) {
                //开启连接
                waitForConnect(mDevice, new BluetoothLockManager.ConnectCallback() {
                    @Override
                    public void onDone() {
                        //连接好了，倒计时继续
                        mUpgradeDone = true;//重置升级完成信息
                        //连接成功之后延时2000ms再发送读取版本信息
                        Logger2.getInfoLogger().logInfo("重新连接设备成功，开始获取设备信息");
                        // Any earlier pending read is removed first, so repeated connections
                        // within the 2000 ms leave a single read, scheduled 2 seconds after the
                        // last one.
                        if (mHandler != null) {
                            mHandler.removeMessages(MSG_READ_VERSION);
                            mHandler.sendEmptyMessageDelayed(MSG_READ_VERSION, 2000);
                        }

                    }
                });
            }
        }
    }

    /**
     * 当固件上传完成，门锁需要重启
     */
    public void startCountdown(Device device) {
        // Resets the reconnect state and restarts the count; removing a pending tick first keeps a
        // second call from running two tick chains at once.
        setSecondary(true);
        mUpgradeDone = false;
        mDevice = device;
        //做个60s的校验，看门锁是否重启完成
        mCountdown = COUNTDOWN_SECONDS;
        mHandler.removeMessages(MSG_COUNTDOWN);
        mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
    }

    //等待连接
    public void waitForConnect(Device device, BluetoothLockManager.ConnectCallback connectCallback) {
        if (mScanner == null) {
            mScanner = BluetoothLockManager.getInstance();
            mScanner.setStateListener(this);
        }
        if (device != null) {
            // Counts as connected only when the UART layer reports this device's address connected
            // and the lock manager is connected; the callback then runs at once. While a scan is
            // running, nothing new is started and the callback is not called on that path.
            boolean isConnected = BleUartManager.getInstance().isConnected(device.getBlueExtAddr()) && mScanner.isConnected();
            if (isConnected) {
                Logger2.getDebugLogger().logDebug("蓝牙已经连接成功，可以直接发送命令");
                if (connectCallback != null) {
                    connectCallback.onDone();
                }
            } else if (mScanner.isScanning()) {
                Logger2.getDebugLogger().logDebug("已经开始扫描，无需重新开始");
            } else {
                mScanner.connectWithCallback(mActivity, device.getBlueExtAddr(), connectCallback);
            }
        } else {
            Logger2.getInfoLogger().logInfo("device is null");
        }
    }

    /**
     * Each Bluetooth failure callback below sets the flag with setPrimary(true); none of them
     * stops a running countdown.
     */
    @Override
    public void onBluetoothDisabled() {
        setPrimary(true);
        Logger2.getInfoLogger().logError("onBleNotSupport");
    }

    @Override
    public void onBluetoothUnsupported() {
        setPrimary(true);
        Logger2.getInfoLogger().logError("onBleNotOpen");
    }

    @Override
    public void onScanTimeout() {
        setPrimary(true);
        Logger2.getInfoLogger().logError("onBleStateError");
    }

    @Override
    public void onScanStarted() {
        Logger2.getInfoLogger().logError("onBleScanStart");
    }

    @Override
    public void onScanFailed() {
        setPrimary(true);
    }

    @Override
    public void onPermissionDenied() {
        setPrimary(true);
        Logger2.getInfoLogger().logError("onBlePermissionDenied");

    }

    @Override
    public void onLocationDisabled() {
        setPrimary(true);
        Logger2.getDebugLogger().logError("onBlePermissionDenied");
    }

    @Override
    public void onConnectSuccess() {
        // While a tick is pending, the flag stays secondary, so a reconnection during the reboot
        // wait does not release it early; the end of the window sets it instead.
        if (!mHandler.hasMessages(MSG_COUNTDOWN)) {
            setPrimary(true);
        }
        Logger2.getInfoLogger().logInfo("onBleConnectSuccess");
    }

    @Override
    public void onConnectFailed() {
        setPrimary(true);
    }

    @Override
    public void onDeviceUnsupported() {
        setPrimary(true);
        Logger2.getInfoLogger().logError("onDataNotExists");
    }

    @Override
    public void onConnected() {
        Logger2.getInfoLogger().logError("onBleConnect");
    }

    @Override
    public void onResult(int result) {
        // Results 2, 3 and 4 stop the countdown, so neither onUpgradeSuccess nor onRebootComplete
        // follows. Every result, these included, is forwarded as onUpgradeFailed.
        setPrimary(true);
        if (result == 2
                || result == 4
                || result == 3) {
            mCountdown = 0;
            mHandler.removeMessages(MSG_COUNTDOWN);
        }
        if (mListener != null) {
            mListener.onUpgradeFailed(result);
        }
    }

    /**
     * 重启或升级完成的监听器
     */
    public interface RebootListener {
        /**
         * 倒计时进度提示
         */
        void onCountdownUpdate(int countdown);

        /**
         * 倒计时结束，未重新连接上设备
         */
        void onUpgradeSuccess();

        /**
         * 版本读取结果
         */
        void onUpgradeFailed(int result);

        /**
         * 倒计时结束，已重新连接上设备
         */
        void onRebootComplete();


    }
}
