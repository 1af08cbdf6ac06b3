package com.zenlavex.homemate.ble.listener;

import com.zenlavex.homemate.bo.lock.response.AddFingerReport;

/**
 * 添加指纹过程的上报(cmd 0xa1)
 */
public interface BleFingerprintCallback extends PropertyReportReceiver<AddFingerReport> {
}
