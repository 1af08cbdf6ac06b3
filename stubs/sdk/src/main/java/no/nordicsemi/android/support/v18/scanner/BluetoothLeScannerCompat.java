// Stand-in for the Nordic Android Scanner Compat library (no.nordicsemi.android.support.v18.scanner, not served
// by Maven Central).
// Scans through the platform's BluetoothLeScanner and hands its results on in this library's types; a
// report delay above 0 is done here by collecting results and delivering them as one batch each period
// on the main thread. Without a Bluetooth LE scanner, startScan reports SCAN_FAILED_FEATURE_UNSUPPORTED.
package no.nordicsemi.android.support.v18.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Where the Nordic library throws IllegalStateException because no LE scanner is available, this
 * stub posts SCAN_FAILED_FEATURE_UNSUPPORTED to the callback on the main thread instead.
 */
public class BluetoothLeScannerCompat {
    private static final BluetoothLeScannerCompat INSTANCE = new BluetoothLeScannerCompat();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<ScanCallback, Wrapper> wrappers = new HashMap<>();

    public static BluetoothLeScannerCompat getScanner() {
        return INSTANCE;
    }

    public synchronized void startScan(List<ScanFilter> filters, ScanSettings settings, final ScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanFailed(ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED);
                }
            });
            return;
        }
        // The library throws IllegalArgumentException for a callback that is already scanning;
        // this stub reports SCAN_FAILED_ALREADY_STARTED instead, directly on the calling thread.
        if (wrappers.containsKey(callback)) {
            callback.onScanFailed(ScanCallback.SCAN_FAILED_ALREADY_STARTED);
            return;
        }
        Wrapper wrapper = new Wrapper(callback, settings == null ? 0 : settings.getReportDelayMillis());
        wrappers.put(callback, wrapper);
        // Only the scan mode reaches the platform settings, so hardware batching is never used:
        // every batch comes from the handler timer here, whatever the device supports.
        android.bluetooth.le.ScanSettings.Builder builder = new android.bluetooth.le.ScanSettings.Builder();
        if (settings != null) {
            builder.setScanMode(settings.getScanMode());
        }
        scanner.startScan(filters, builder.build(), wrapper);
        wrapper.scheduleFlush();
    }

    public synchronized void stopScan(ScanCallback callback) {
        Wrapper wrapper = wrappers.remove(callback);
        if (wrapper == null) {
            return;
        }
        wrapper.stopped = true;
        handler.removeCallbacks(wrapper.flush);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(wrapper);
        }
    }

    private final class Wrapper extends android.bluetooth.le.ScanCallback {
        final ScanCallback callback;
        final long reportDelay;
        final Map<String, ScanResult> batch = new LinkedHashMap<>();
        volatile boolean stopped;
        final Runnable flush = new Runnable() {
            @Override
            public void run() {
                List<ScanResult> results;
                synchronized (batch) {
                    results = new ArrayList<>(batch.values());
                    batch.clear();
                }
                if (stopped) {
                    return;
                }
                if (!results.isEmpty()) {
                    callback.onBatchScanResults(results);
                }
                scheduleFlush();
            }
        };

        Wrapper(ScanCallback callback, long reportDelay) {
            this.callback = callback;
            this.reportDelay = reportDelay;
        }

        void scheduleFlush() {
            if (reportDelay > 0 && !stopped) {
                handler.postDelayed(flush, reportDelay);
            }
        }

        private ScanResult convert(android.bluetooth.le.ScanResult result) {
            return new ScanResult(result.getDevice(), result.getScanRecord(), result.getRssi(), result.getTimestampNanos());
        }

        @Override
        public void onScanResult(final int callbackType, android.bluetooth.le.ScanResult result) {
            final ScanResult converted = convert(result);
            if (reportDelay > 0) {
                synchronized (batch) {
                    batch.put(result.getDevice().getAddress(), converted);
                }
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!stopped) {
                        callback.onScanResult(callbackType, converted);
                    }
                }
            });
        }

        @Override
        public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
            for (android.bluetooth.le.ScanResult result : results) {
                onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }

        @Override
        public void onScanFailed(final int errorCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanFailed(errorCode);
                }
            });
        }
    }
}
