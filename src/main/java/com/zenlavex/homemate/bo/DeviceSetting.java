/*
 * Holds one configuration parameter of a device: the device id, the parameter id, an int type code
 * and the value as a string. The string constants name the record's fields along with a set of
 * snake_case parameter keys. isEnable reads the stored value as a boolean switch, and toString
 * guards that call. The nested ParmType enum lists parameter kinds.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 设备的配置参数。
 */
public class DeviceSetting extends BaseBo implements Serializable {
    private static final long serialVersionUID = -5447468389597128448L;
    /**
     * These three spell the field names paramId, paramType and paramValue.
     */
    public static final transient String PARAM_ID = "paramId";
    public static final transient String PARAM_TYPE = "paramType";
    public static final transient String PARAM_VALUE = "paramValue";

    public static final transient String HARDWARE_LOCK = "hw_onoff_status";
    public static final transient String LEVEL_DELAY_ENABLE = "level_delay_enable";
    public static final transient String LEVEL_DELAY_TIME = "level_delay_time";
    public static final transient String OFF_DELAY_ENABLE = "off_delay_enable";
    public static final transient String OFF_DELAY_TIME = "off_delay_time";
    public static final transient String ENABLE_SHUTDOWN = "enable_shutdown";

    public static final transient String ELETRIC_TIME = "eletric_time";
    public static final transient String ELECTRIC_VALUE = "electric_value";
    public static final transient String MEDIA_TYPE = "media_type";

    public static final transient String POWER_ON_DEFAULT_STATE = "power_on_default_state";
    public static final transient String BRIGHTNESS_DELAY_TIME = "brightness_delay_time";
    public static final transient String DEVICE_SETTINGS = "deviceSettings";
    public static final String SORT_WEIGHT = "sort_weight";
    public static final transient String USER_UPDATE_TIME = "userUpdateTime";
    public static final transient String ENABLE_PROTECT = "enable_protect";
    public static final transient String VOLUME = "volume";
    public static final transient String PANEL_TYPE = "panel_type";
    public static final transient String CLOSE_DELAY_TIME = "close_delay_time";
    public static final transient String KEEP_TIME = "keep_time";
    public static final transient String GENERAL_GATE = "general_gate";

    public static final transient String POWER_ALARM_MASK = "power_alarm_mask";

    public static final transient String SUB_DEVICE_TYPE = "sub_device_type";


    /**
     * 门锁记录对用户是否可见：0表示可见，1表示不可见。
     */
    public static final transient int DOOR_USER_RECORD_VISIBLE = 0;
    public static final transient int DOOR_USER_RECORD_INVISIBLE = 1;

    private String deviceId;

    private String paramId;

    /**
     * Plain int code; this class does no conversion between it and the ParmType enum below.
     */
    private int paramType;

    /**
     * 0:表示设置（关闭或不启用）；1:表示不设置（启用或开启）；
     * true / false
     * 其它数据类型
     */
    private String paramValue;


    private transient boolean enable = false;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getParamId() {
        return paramId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public int getParamType() {
        return paramType;
    }

    public void setParamType(int paramType) {
        this.paramType = paramType;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }


    /**
     * Returns true only when paramValue is "1" or "true", ignoring case, so "TRUE" gives true
     * while "0", "false", "yes" and "" all give false. paramValue must be non-null here, since
     * equalsIgnoreCase is called on it.
     */
    public boolean isEnable() {
        return paramValue.equalsIgnoreCase("1") || paramValue.equalsIgnoreCase("true");
    }

    @Override
    public String toString() {
        // The isEnable entry prints the result of isEnable(), or false when paramValue is null.
        return "DeviceSetting{" +
                "deviceId='" + deviceId + '\'' +
                ", paramId='" + paramId + '\'' +
                ", paramType=" + paramType +
                ", paramValue='" + paramValue + '\'' +
                ", isEnable=" + (paramValue != null && isEnable()) +
                '}';
    }

    /**
     * 参数类型
     */
    public enum ParmType {
        /**
         * Eight kinds, KEEP first and CUSTOM last, so their ordinals run from 0 to 7.
         */
        KEEP,
        BOOL,//boolean 类型
        INT,
        FLOAT,
        TEXT,
        BINARY,
        JSON,
        CUSTOM,//用户自定义
    }
}
