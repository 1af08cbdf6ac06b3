/*
 * Process-wide singleton that holds one FirmwareUpgradeContract.UpgradeListener and forwards a
 * version notification to it. FirmwareUpgradeView sets itself as the listener in its constructor
 * and then calls notifyShowVersion, so the current firmware version is drawn at once; each
 * setListener call replaces the previous listener.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import com.zenlavex.homemate.bo.Device;

/**
 * 蓝牙升级辅助类
 */
public class BleUpgradeHelper {
    private static BleUpgradeHelper instance;

    private Device mDevice;
    private FirmwareUpgradeContract.UpgradeListener mListener;

    public static synchronized BleUpgradeHelper getInstance() {
        if (instance == null) {
            synchronized (BleUpgradeHelper.class) {
                if (instance == null) {
                    instance = new BleUpgradeHelper();
                }
            }
        }
        return instance;
    }

    private BleUpgradeHelper() {
    }

    public void setListener(FirmwareUpgradeContract.UpgradeListener listener) {
        this.mListener = listener;
    }

    /**
     * 当升级处理器启动之后，需要通知显示器显示版本
     */
    public void notifyShowVersion() {
        if (mListener != null) {
            mListener.onVersionChecked();
        }
    }

    /**
     * Returns true only when a device has been stored and equals the given one; with none stored
     * the result is false.
     */
    public boolean checkDevice(Device device) {
        if (mDevice != null && device.equals(mDevice)) {
            return true;
        } else {
            return false;
        }
    }

}
