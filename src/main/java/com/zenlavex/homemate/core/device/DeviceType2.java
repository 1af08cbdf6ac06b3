/*
 * Integer codes for device kinds, plus a helper that turns a code into a label for logs.
 * getTypeName maps each known code to a name and appends the raw number, so an unmatched code
 * still shows its value.
 */
package com.zenlavex.homemate.core.device;

public class DeviceType2 {

    public static final int TYPE_UNKNOWN = -1;

    /**
     * zigbee设备。
     */
    public static final int TYPE_ZIGBEE = 0;

    /**
     * wifi设备。
     */
    public static final int TYPE_WIFI = 1;

    /**
     * Vicenter 300。
     */
    public static final int TYPE_VICENTER = 2;

    /**
     * min hub。
     */
    public static final int TYPE_MINHUB = 3;

    /**
     * 遥控器。
     */
    public static final int TYPE_REMOTE = 0x100;

    /**
     * 安防主机
     */
    public static final int TYPE_ALARM_HOST = 0x101;

    /**
     * 多功能面板主机
     */
    public static final int TYPE_MIXPAD_HOST = 4;

    /**
     * TYPE_REMOTE and TYPE_UNKNOWN have no case and fall to "Unknown"; for example 0x100 yields
     * "Unknown[256]" while 2 yields "Vicenter 300[2]".
     */
    public static String getTypeName(int deviceType) {
        String name = "Unknown";
        switch (deviceType) {
            case TYPE_ZIGBEE:
                name = "Zigbee Device";
                break;
            case TYPE_WIFI:
                name = "WiFi Device";
                break;
            case TYPE_VICENTER:
                name = "Vicenter 300";
                break;
            case TYPE_MINHUB:
                name = "Minhub";
                break;
            case TYPE_ALARM_HOST:
                name = "AlarmHost";
                break;
            case TYPE_MIXPAD_HOST:
                name = "MixpadHost";
                break;
        }
        return name + "[" + deviceType + "]";
    }
}
