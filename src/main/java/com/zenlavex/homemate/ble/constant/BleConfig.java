package com.zenlavex.homemate.ble.constant;

/**
 * 蓝牙配置
 */

public class BleConfig {

    /**
     * 重试次数
     */
    public static final int RETRY_COUNT = 5;
}
