package com.zenlavex.homemate.ble.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public final class BluetoothHelper {

    public static final int REQUEST_ENABLE_CODE = 2001;

    private final Context context;
    private BluetoothManager manager;
    private BluetoothAdapter adapter;

    /**
     * Any failure here is logged and swallowed, and manager and adapter stay null. Callers must
     * handle a null adapter.
     */
    @TargetApi(18)
    public BluetoothHelper() {
        context = ViHomeApplication.getContext();
        try {
            manager = getBluetoothManager();

            if (manager != null) {
                adapter = manager.getAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getPrimaryLogger().logException(e);
        }
    }

    public void requestEnable(Activity activity) {
        if (activity == null) {
            Logger2.getPrimaryLogger().logError("the activity is null");
            return;
        }
        //请求开启蓝牙
        if (isBleSupported()) {
            // Enabling is also requested when there is no adapter. The result comes back to the
            // activity under REQUEST_ENABLE_CODE.
            if (adapter == null || !adapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_CODE);
            }
        }
    }

    public BluetoothAdapter getAdapter() {
        return adapter;
    }

    /**
     * Checks whether Bluetooth LE is supported on this device.
     *
     * @return true if bluetooth LE is supported on this device.
     */
    public boolean isBleSupported() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Checks if the device's bluetooth adapter is enabled.
     *
     * @return true if the device's bluetooth adapter is enabled.
     */
    public boolean isBluetoothEnabled() {
        if (adapter == null) {
            return false;
        }
        return adapter.isEnabled();
    }

    /**
     * Enables the device's bluetooth adapter.
     *
     * @return true if the operation was successful.
     */
    public boolean enableBluetooth() {
        if (adapter == null) {
            return false;
        }

        return adapter.enable();
    }

    /**
     * Checks whether the SDK supports BLE and the device supports BLE.
     *
     * @return true if BLE is available on this device.
     */
    public boolean isBleAvailable() {
        // Checks the SDK before the feature flag, because BluetoothManager and BLE need API 18.
        if (isSdkSupported()) {
            return isBleSupported();
        }

        return false;
    }

    /**
     * Checks whether we support the needed SDK version.
     *
     * @return true if Build.VERSION.SDK_INT >= 18
     */
    public boolean isSdkSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * @return bluetooth manager provided by the system.
     */
    public BluetoothManager getBluetoothManager() {
        // Returns null whenever BLE is unavailable, even if a manager was already cached.
        // Otherwise the system service is fetched once and reused.
        if (isBleAvailable()) {
            if (manager == null && context != null) {
                manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            }
        } else {
            return null;
        }

        return manager;
    }

    @TargetApi(18)
    public List<BluetoothDevice> getConnectedDevices() {
        // Always returns a new list, which is empty when no manager can be obtained.
        List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();

        BluetoothManager bManager = getBluetoothManager();
        if (bManager == null) {
            return deviceList;
        }

        deviceList.addAll(bManager.getConnectedDevices(BluetoothProfile.GATT));
        return deviceList;
    }
}
