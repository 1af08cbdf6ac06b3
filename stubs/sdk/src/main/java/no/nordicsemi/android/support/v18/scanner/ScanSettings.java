// Stand-in for the Nordic Android Scanner Compat library (no.nordicsemi.android.support.v18.scanner, not served
// by Maven Central).
// Scan settings: scan mode and report delay (results are batched and delivered every reportDelay ms).
package no.nordicsemi.android.support.v18.scanner;

/**
 * The builder accepts any value, whereas the library throws IllegalArgumentException for a
 * negative report delay or an unknown scan mode.
 */
public final class ScanSettings {
    public static final int SCAN_MODE_LOW_POWER = 0;
    public static final int SCAN_MODE_BALANCED = 1;
    public static final int SCAN_MODE_LOW_LATENCY = 2;

    private final int scanMode;
    private final long reportDelayMillis;
    private final boolean useHardwareBatchingIfSupported;

    private ScanSettings(int scanMode, long reportDelayMillis, boolean useHardwareBatchingIfSupported) {
        this.scanMode = scanMode;
        this.reportDelayMillis = reportDelayMillis;
        this.useHardwareBatchingIfSupported = useHardwareBatchingIfSupported;
    }

    public int getScanMode() {
        return scanMode;
    }

    public long getReportDelayMillis() {
        return reportDelayMillis;
    }

    public static final class Builder {
        private int scanMode = SCAN_MODE_LOW_POWER;
        private long reportDelayMillis;
        private boolean useHardwareBatchingIfSupported = true;

        public Builder setScanMode(int scanMode) {
            this.scanMode = scanMode;
            return this;
        }

        public Builder setReportDelay(long reportDelayMillis) {
            this.reportDelayMillis = reportDelayMillis;
            return this;
        }

        public Builder setUseHardwareBatchingIfSupported(boolean use) {
            this.useHardwareBatchingIfSupported = use;
            return this;
        }

        public ScanSettings build() {
            return new ScanSettings(scanMode, reportDelayMillis, useHardwareBatchingIfSupported);
        }
    }
}
