// Stand-in for the Nordic Android Scanner Compat library (no.nordicsemi.android.support.v18.scanner, not served
// by Maven Central).
// One device seen by a scan: the device, its advertised record (null for a device not seen advertising),
// signal strength and time.
package no.nordicsemi.android.support.v18.scanner;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;

public final class ScanResult {
    private final BluetoothDevice device;
    private final ScanRecord scanRecord;
    private final int rssi;
    private final long timestampNanos;

    public ScanResult(BluetoothDevice device, ScanRecord scanRecord, int rssi, long timestampNanos) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
        this.timestampNanos = timestampNanos;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    public int getRssi() {
        return rssi;
    }

    public long getTimestampNanos() {
        return timestampNanos;
    }

    @Override
    public String toString() {
        return "ScanResult{device=" + device + ", rssi=" + rssi + ", timestampNanos=" + timestampNanos + "}";
    }
}
