package com.zenlavex.homemate.ble.listener;

import com.zenlavex.homemate.bo.lock.response.ScanSsidReport;

/**
 * 门锁扫描到的wifi上报(cmd 0xa2)
 */
public interface BleScanReportListener extends PropertyReportReceiver<ScanSsidReport> {
}
