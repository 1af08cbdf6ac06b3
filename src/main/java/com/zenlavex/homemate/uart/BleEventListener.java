package com.zenlavex.homemate.uart;

import android.bluetooth.BluetoothDevice;

/**
 * What a {@link BleManager} reports about its GATT connection and the data on it.
 */
public interface BleEventListener {

    /**
     * A notification from the device.
     */
    void onDataReceived(BluetoothDevice device, byte[] data);

    /**
     * The last packet of data has been written.
     */
    void onWriteFinished(BluetoothDevice device, byte[] data);

    /**
     * A packet has been written: writeSize of totalSize bytes are out.
     */
    void onProgress(BluetoothDevice device, long writeSize, long totalSize);

    void onConnected(BluetoothDevice device);

    /**
     * The connection was closed on request.
     */
    void onDisconnected(BluetoothDevice device);

    /**
     * The connection was closed without a request.
     */
    void onConnectionLost(BluetoothDevice device);

    /**
     * Asked after a failed connection attempt: true to try once more.
     */
    boolean shouldRetryConnect(BluetoothDevice device);

    void onConnectFailed(BluetoothDevice device);

    void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound);

    /**
     * The device lost its bond.
     */
    void onDeviceRemoved(BluetoothDevice device);

    /**
     * The initial requests (e.g. enabling notifications) are done: data may be sent.
     */
    void onReady(BluetoothDevice device);

    /**
     * The request queue has run empty.
     */
    void onIdle(BluetoothDevice device);

    /**
     * The connection was not made within the connect timeout.
     */
    void onTimeout(BluetoothDevice device);

    void onRemoteRssi(BluetoothDevice device, int rssi);

    /**
     * A GATT operation ended with an error status.
     */
    void onStatus(BluetoothDevice device, String statusName, int status);

    void onBondChanged(BluetoothDevice device);
}
