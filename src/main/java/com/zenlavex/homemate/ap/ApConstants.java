/*
 * Shared keys, values and command codes for the local device-pairing protocol, in which JSON
 * messages carrying a "cmd" code are encoded and exchanged with the device over TCP. The searcher,
 * Wi-Fi setup and measurement clients build their requests with these keys and switch on these
 * codes when replies arrive.
 */
package com.zenlavex.homemate.ap;

/**
 * 设备配网的一些约定
 */
public class ApConstants {

    // Wifi的加密方式
    public static final String SECURITY_NONE = "NONE";
    public static final String SECURITY_WEP = "WEP";
    public static final String SECURITY_TKIP = "TKIP";
    public static final String SECURITY_AES = "AES";
    public static final String SECURITY_TKIP_AES = "TKIPAES";
    public static final String RSSI = "rssi";


    // 解析设置WiFi时的返回数据，json格式
    public static final String PASSWORD = "password";
    public static final String RESULT = "result";
    public static final String SECURITY_TYPE = "securityType";
    /**
     * Values expected under the "result" key of a set-Wi-Fi reply.
     */
    public static final int RESULT_FAILURE = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final String REASON = "reason";
    public static final String SERIAL = "serial";
    public static final String UID = "uid";
    public static final String CMD_TYPE = "cmdType";

    // 开关状态的定义
    public static final String STATUS = "status";
    /**
     * Values sent under the "status" key, for example by ApMeasureClient.sendMeasureStatus.
     */
    public static final int STATUS_OFF = 0;
    public static final int STATUS_ON = 1;

    public static final String TIMESTAMP = "timestamp";

    // 解析检测仪的返回数据
    public static final String BATTERY_VALUE = "batteryValue";
    public static final String USAGE_TIME = "usageTime";
    public static final String CO_CONCENTRATION = "coConcentration";
    public static final String HCHO_CONCENTRATION = "hchoConcentration";
    public static final String TEMPERATURE = "temperature";
    public static final String HUMIDITY = "humidity";
    public static final String ALARM_LEVEL = "alarmLevel";
    public static final String ALINK_PREFIX = "alink_ZENLAVEX";
    public static final String REMAIN_TIME = "remainTime";

    // 解析设置WiFi时的发送数据，json格式
    public static final String IP = "ip";

    public static final String OLD_SSID = "oldSSID";
    public static final String OLD_NETWORK_ID = "oldNetworkId";
    public static final String ENTITY_WIFI = "entityWifi";
    public static final String ENTITY_DEVICE = "entityDevice";

    // 和设备进行配网也用到的参数
    public static String HOMEMATE_AP_SSID = "HomeMate_AP";
    public static final String PARAMETER = "parameter";
    public static final String SCAN_RESULT = "ScanResult";
    public static final String WIFI_ENTITY_NAME = "EntityWifi";
    public static final String WIFI = "wifi";
    public static final String WIFI_LIST = "wifiList";

    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;


    /**
     * TCP port that ApDeviceSearcher and ApWifiSetupClient pass to connect2 when they open the
     * device connection.
     */
    public static final int PORT = 8295;

    // 设备控制的定义
    public static final String KEY_PK = "pk";
    public static final String KEY_DK = "dk";
    /**
     * Every request built in this package puts its command code under this key, and each onMessage
     * handler reads the same key to pick a branch.
     */
    public static final String KEY_CMD = "cmd";

    /**
     * Command codes travel as ints in the JSON body and replies are routed by the code they carry:
     * ApDeviceSearcher handles 0x4f, ApWifiSetupClient handles 0x50 and 0x51.
     */
    public static final int CMD_DEVICE = 0x4f;// 获取设备信息
    public static final int CMD_WIFI_LIST = 0x50;// 获取WIFI列表
    public static final int CMD_SET_WIFI = 0x51;// 设置wifi


    /**
     * Received only by ApMeasureClient, with an int under the "remainTime" key.
     */
    public static final int CMD_REMAIN_TIME = 0x9E;// 剩余时间
    public static final int CMD_MEASURE = 0xA0;// 开始测量
    /**
     * Used in both directions: the device reports results with this code, and sendMeasureStatus
     * sends a status back under the same code.
     */
    public static final int CMD_MEASURE_DATA = 0x8F;// 测量结果
    public static final String DEVICE_NAME = "deviceName";
    public static final String MAC = "mac";
    public static final String PROTOCOL_VERSION = "protocolVersion";
    public static final String SOFTWARE_VERSION = "softwareVersion";
    public static final String HARDWARE_VERSION = "hardwareVersion";
    public static final String MODEL_ID = "modelId";
    /**
     * Sent with the value 0 in ApWifiSetupClient's Wi-Fi list request.
     */
    public static final String SCAN_CHANNEL = "scanChannel";
    public static final String SSID = "ssid";
    public static final String AUTH = "auth";
    public static final String AUTH_OPEN = "OPEN";
    public static final String AUTH_SHARED = "SHARED";
    public static final String AUTH_WPAPSK = "WPAPSK";
    public static final String AUTH_WPA2PSK = "WPA2PSK";
    public static final String AUTH_WPAPSK_WPA2PSK = "WPAPSKWPA2PSK";
    public static final String ENC = "enc";

}
