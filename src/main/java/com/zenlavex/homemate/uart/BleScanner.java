/*
 * Runs a single BLE scan through the Nordic compat scanner and hands results to one ScanListener
 * in one-second batches. startScan stops any earlier scan, disconnects the UART link, clears the
 * cached gateway password, sets the scanning flag and arms a timeout on a main-looper Handler. It
 * then at once reports the devices that BluetoothHelper.getConnectedDevices returns, wrapped as
 * scan results. The scanning flag is shared by the scan callback, the timeout and stopScan2, which
 * posts the real stop to the main thread and then reports onScanStopped. A batch that arrives
 * after the flag is cleared leads to another stop and does not reach the listener.
 */
package com.zenlavex.homemate.uart;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.ble.core.GatewayPasswordCache;
import com.zenlavex.homemate.ble.device.BluetoothHelper;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * 扫描蓝牙
 */

public class BleScanner {

    /**
     * 是否正在扫描蓝牙
     */
    private boolean mIsScanning = false;

    /**
     * 扫描蓝牙超时时间
     */
    private static final long SCAN_TIMEOUT = 10 * 1000;
    /**
     * 扫描蓝牙超时时间
     */
    private long mScanTimeout = SCAN_TIMEOUT;

    /**
     * Created on the first startScan call and reused by every later call.
     */
    private BluetoothHelper mDeviceManager;

    /**
     * Bound to the main looper, so every stop and timeout runs there; its queue is emptied
     * whenever a new timeout is armed or a stop is requested.
     */
    private Handler mHandler;

    /**
     * Only one listener is held and setListener replaces it; while it is null, results, failures
     * and timeouts are dropped.
     */
    private ScanListener mListener;

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so only one
     * BleScanner is ever built.
     */
    private static class InstanceHolder {
        private static final BleScanner INSTANCE = new BleScanner();
    }

    /**
     * The Handler must exist before the scan callback or stopScan2 posts to it.
     */
    private BleScanner() {
        initHandler();
    }

    public static BleScanner getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 扫描回调
     */
    private ScanCallback mScanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            //不处理单个结果，扫描结果通过onBatchScanResults返回
        }

        // Because the report delay is 1000 ms, results arrive here in batches, not through
        // onScanResult.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            Logger2.getHankLogger().logInfo("mIsScanning:" + mIsScanning);
            // While scanning, each batch goes straight to the listener; with no listener it is
            // dropped.
            if (mIsScanning && mListener != null) {
                mListener.onDevicesFound(results);
            } else if (!mIsScanning) {
                //已不在扫描状态却仍收到结果，停止扫描
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothLeScannerCompat.getScanner().stopScan(mScanCallback);
                    }
                });
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Clears the flag but leaves the timeout armed, so onScanTimeout still fires later,
            // though without another stop.
            mIsScanning = false;
            if (mListener != null) {
                mListener.onScanFailed2(errorCode);
            }
        }
    };

    /**
     * 关闭BLE串口后开始扫描，并返回已经连接的蓝牙设备
     */
    @TargetApi(18)
    public void startScan() {

        BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        // Low-latency mode, with results collected for 1000 ms per batch and hardware batching not
        // used.
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setReportDelay(1000).setUseHardwareBatchingIfSupported(false).build();

        // Stopping with the same callback ends any scan an earlier call left running before the
        // new scan starts.
        scanner.stopScan(mScanCallback); //扫描前先停止之前的扫描
        BleUartManager.getInstance().disconnect();
        scanner.startScan(null, settings, mScanCallback);
        GatewayPasswordCache.clearCachedPassword();

        //标示正在扫描
        mIsScanning = true;
        //确保Handler已初始化
        initHandler();
        // 扫描超时后上报超时
        mHandler.removeCallbacksAndMessages(null);
        // Pending timeouts and stops were just removed, so only the latest call's timeout fires:
        // after mScanTimeout ms (10 000 by default) it stops a scan that is still running and then
        // notifies onScanTimeout in any case.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //标示停止扫描，直到下次调用startScan
                if (mIsScanning) {
                    stopScan2();//停止扫描蓝牙
                }
                if (mListener != null) {
                    mListener.onScanTimeout();
                }
            }
        }, mScanTimeout);

        if (mDeviceManager == null) {
            mDeviceManager = new BluetoothHelper();
        }
        List<BluetoothDevice> connectedList = mDeviceManager.getConnectedDevices();
        // When the list is empty or no listener is set, nothing is reported and only a log line is
        // written.
        if (!((CollectionUtils.isEmpty(connectedList))) && mListener != null) {
            List<ScanResult> results = new ArrayList<>();
            for (int i = 0; i < connectedList.size(); i++) {
                BluetoothDevice bluetoothDevice = connectedList.get(i);
                // Each connected device is wrapped with no scan record, RSSI 0 and timestamp 0, so
                // the listener gets the same type as scan batches; this runs on the caller's
                // thread, before any batch arrives.
                ScanResult scanResult = new ScanResult(bluetoothDevice, null, 0, 0);
                results.add(scanResult);
            }
            Logger2.getHankLogger().logInfo("返回已经连接的蓝牙设备列表：" + results);
            mListener.onDevicesFound(results);
        } else {
            Logger2.getHankLogger().logInfo("未发现已经连接的蓝牙设备列表");
        }

    }

    /**
     * @param timeout 扫描超时时间
     */
    public void setScanTimeout(long timeout) {
        // Read only when startScan arms its timer, so a new value takes effect on the next
        // startScan.
        mScanTimeout = timeout;
    }

    /**
     * 发现蓝牙设备时的回调
     */
    public interface ScanListener {
        void onDevicesFound(List<ScanResult> results);

        void onScanFailed2(int errorCode);

        void onScanStopped();

        void onScanTimeout();
    }

    /**
     * 获得当前扫描状态
     *
     * @return 扫描状态
     */
    public boolean isScanning() {
        return mIsScanning;
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        // Built once; later calls do nothing.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                }
            };
        }
    }

    /**
     * Does nothing when not scanning. It cancels the pending timeout, so onScanTimeout does not
     * follow an explicit stop. The flag is cleared only when the posted task runs, so isScanning
     * stays true until then, and a second call made in between posts a second stop.
     */
    public void stopScan2() {
        if (mIsScanning) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    BluetoothLeScannerCompat.getScanner().stopScan(mScanCallback);
                    mIsScanning = false;
                    if (mListener != null) {
                        mListener.onScanStopped();
                    }
                }
            });
        }
    }

    public void setListener(ScanListener listener) {
        this.mListener = listener;
    }
}
