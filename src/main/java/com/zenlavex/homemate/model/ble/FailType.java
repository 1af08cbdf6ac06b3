package com.zenlavex.homemate.model.ble;

/**
 * 门锁操作失败的来源，ErrorMessages按来源把错误码转成提示文字
 */
public enum FailType {
    /**
     * 服务器返回的错误码
     */
    SERVER,
    /**
     * 蓝牙门锁返回的错误码
     */
    BLE,
    /**
     * Http请求返回的错误码
     */
    HTTP,
    /**
     * WiFi门锁（C1）返回的错误码
     */
    WIFI_C1
}
