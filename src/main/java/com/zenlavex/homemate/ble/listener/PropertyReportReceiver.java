/*
 * Generic callback that receives one lock-initiated report of type T, a PropertyReport subtype.
 */
package com.zenlavex.homemate.ble.listener;

import com.zenlavex.homemate.bo.lock.response.PropertyReport;

/**
 * 门锁主动上报(属性上报)的接收者，通过BlePropertyDispatcher注册
 */
public interface PropertyReportReceiver<T extends PropertyReport> {

    void onPropertyReport(T report);
}
