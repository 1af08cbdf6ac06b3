/*
 * Typed receiver for the add-fingerprint report; its default onPropertyReport forwards to
 * onAddFingerReport, so an implementation writes only that method.
 */
package com.zenlavex.homemate.ble.listener;

import com.zenlavex.homemate.bo.lock.response.AddFingerReport;

/**
 * 添加指纹过程的上报(cmd 0xa1)，由BlePropertyDispatcher转到onAddFingerReport
 */
public interface BleFingerprintCallback extends PropertyReportReceiver<AddFingerReport> {

    void onAddFingerReport(AddFingerReport report);

    @Override
    default void onPropertyReport(AddFingerReport report) {
        onAddFingerReport(report);
    }
}
