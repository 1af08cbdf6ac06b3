/*
 * Callback interface that reports a device-management status change as an int code.
 */
package com.zenlavex.homemate.device.manage;

/**
 * 设备管理的回调
 */
public interface DiagnosisCallback {
    void onStatusChanged(int status);
}
