/*
 * String keys for device fields; deviceListKey here is "deviceList", unlike
 * IntentKeys.deviceListKey.
 */
package com.zenlavex.homemate.data;

/**
 * 设备信息键值常量
 */
public class DeviceInfoKeys {
    public static final String deviceListKey = "deviceList";
    public static final String uidKey = "uid";
    public static final String localIpKey = "localIp";
    public static final String localPortKey = "localPort";
    public static final String modelKey = "model";
}
