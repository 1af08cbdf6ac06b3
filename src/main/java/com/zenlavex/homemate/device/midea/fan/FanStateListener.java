/*
 * Receives a FanController's control results and, for each report of its device, power and then
 * fan status.
 */
package com.zenlavex.homemate.device.midea.fan;

/**
 * 用于美的风扇的状态回调
 */

public interface FanStateListener {

    void onFanStatusChanged(int windSpeed, int mode, boolean isShakeWind, int windAngle);

    void onControlResult(String uid, String deviceId, int serial);

    void onPowerChanged(boolean isPowerOn);
}
