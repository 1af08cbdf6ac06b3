package com.zenlavex.homemate.device.smartlock.ble.firmware;

/**
 * 升级标识接口
 */
public interface FirmwareUpgradeMarker {
}
