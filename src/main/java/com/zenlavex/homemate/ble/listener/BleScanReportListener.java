/*
 * Typed receiver for the wifi scan report; its default onPropertyReport forwards to onScanReport,
 * so implementations write only that method.
 */
package com.zenlavex.homemate.ble.listener;

import com.zenlavex.homemate.bo.lock.response.ScanSsidReport;

/**
 * 门锁扫描到的wifi上报(cmd 0xa2)，由BlePropertyDispatcher转到onScanReport
 */
public interface BleScanReportListener extends PropertyReportReceiver<ScanSsidReport> {

    void onScanReport(ScanSsidReport report);

    @Override
    default void onPropertyReport(ScanSsidReport report) {
        onScanReport(report);
    }
}
