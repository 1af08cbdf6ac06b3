/*
 * Sorts a Device into one of four categories by its device type and helper checks, so callers can
 * tell whether the device is handled. isSupportedDevice treats every category except
 * CATEGORY_UNSUPPORTED as supported. isSpecialType is a separate check on a raw type number.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;

/**
 * To unify device category .
 */
public class DeviceCategory {
    public static final int CATEGORY_IR_REMOTE = 0;//红外device
    public static final int CATEGORY_SWITCH = 1;//开关类型 开关，灯，插座
    public static final int CATEGORY_SENSOR = 2;//sensor  传感器
    public static final int CATEGORY_UNSUPPORTED = 3;//不支持的类型

    public static int getDeviceCategory(Device device) {
        if (device == null) {
            return CATEGORY_UNSUPPORTED;
        }
        int category = CATEGORY_UNSUPPORTED;
        int deviceType = device.getDeviceType();
        boolean isGatewayOrCameral = DeviceTypeHelper.isGatewayOrCamera(device);
        // Type 118 and gateway/camera checks run first and override every type number below.
        if (DeviceTypeHelper.getInstance().isType118Device(device) || isGatewayOrCameral) {
            category = CATEGORY_UNSUPPORTED;
        } else if (34 == deviceType) {
            category = CATEGORY_IR_REMOTE;
        } else if (3 == deviceType) {
            category = CATEGORY_UNSUPPORTED;
        } else if (109 == deviceType) {
            category = CATEGORY_SENSOR;
        } else if (37 != deviceType && 42 != deviceType && 4 != deviceType
                && (35 == deviceType || 39 != deviceType && 8 != deviceType && 111 == deviceType)) {
            // The compound condition reduces to deviceType being 35 or 111; every other type not
            // matched above stays unsupported.
            category = CATEGORY_SWITCH;
        }
        return category;
    }

    /**
     * 获取当前的设备是否兼容
     */
    public static boolean isSupportedDevice(Device device){
        return getDeviceCategory(device) != CATEGORY_UNSUPPORTED;
    }

    /**
     * True for types 2, 6, 8 and 15 only.
     */
    public static boolean isSpecialType(int deviceType) {
        boolean result = false;
        if (2 == deviceType ||
                6 == deviceType ||
                8 == deviceType ||
                15 == deviceType
                ) {
            result = true;
        }
        return result;
    }
}
