package com.zenlavex.homemate.model.ble;

/**
 * BLE state callbacks for the connect flow.
 */
interface BleStateListener {
    /**
     * Called when BLE is not available on the phone.
     */
    void onBluetoothUnsupported();

    /**
     * Called when Bluetooth is disabled on the phone.
     */
    void onBluetoothDisabled();

    /**
     * Called when the scan phase times out.
     */
    void onConnectTimeout();

    /**
     * Called when one or more of the required BLE permissions are missing.
     */
    void onPermissionDenied();

    /**
     * Called when location services are disabled.
     */
    void onLocationDisabled();
}
