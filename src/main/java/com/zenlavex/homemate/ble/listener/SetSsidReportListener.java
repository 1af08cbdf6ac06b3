/*
 * Typed receiver for the set-wifi result; its default onPropertyReport forwards to
 * onSetSsidReport, so implementations write only that method.
 */
package com.zenlavex.homemate.ble.listener;

import com.zenlavex.homemate.bo.lock.response.SetSsidReport;

/**
 * 门锁设置wifi结果上报(cmd 0xa3)，由BlePropertyDispatcher转到onSetSsidReport
 */
public interface SetSsidReportListener extends PropertyReportReceiver<SetSsidReport> {

    void onSetSsidReport(SetSsidReport report);

    @Override
    default void onPropertyReport(SetSsidReport report) {
        onSetSsidReport(report);
    }
}
