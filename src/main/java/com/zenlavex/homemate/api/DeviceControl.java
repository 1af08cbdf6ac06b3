/*
 * Static air-conditioner controls that turn one setting into a controller order plus four packed
 * integer values. For a null device each method does nothing. Otherwise it makes a new
 * DeviceController, attaches the caller's listener and picks the order text: "ac control" for
 * device type 5, or a setting-specific order for other types. It then merges the new setting into
 * value1 or value2 through ValueUtil and sends everything with acControl. The values that are not
 * being changed are sent exactly as the caller supplied them.
 */
package com.zenlavex.homemate.api;

import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.util.ValueUtil;

/**
 * 设备控制。
 */
public class DeviceControl extends AppBootstrap {

    /**
     * Each call uses its own controller from newController(). Its own result callback does nothing,
     * so results reach callers only through the listener set on each call.
     */
    private static DeviceController newController() {
        return new DeviceController(context) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int cmd) {
            }
        };
    }


    /**
     * 空调开关。
     */
    public static void controlPower(String appKey, String uid, Device device, boolean powerOn, int value1,
                                    int value2, int value3, int value4, ExtendedResultListener listener) {
        // With a null device nothing is sent and the listener is never called.
        if (device != null) {
            // The listener is stored on a controller used only by this call.
            DeviceController controller = newController();
            controller.setEventDataListener(listener);
            // 类型为5的设备统一发送 ac control 指令
            String order = device.getDeviceType() == 5 ? "ac control" : powerOn ? "on" : "off";
            // The ac control order names no power state, so it goes in value1.
            int newValue1 = device.getDeviceType() == 5 ? ValueUtil.insertOnoff(value1, powerOn ? 1 : 0) : value1;
            // For device types other than 5, the order is "on" or "off" and value1 is sent
            // unchanged.
            controller.acControl(appKey, uid, device.getDeviceId(), order, newValue1, value2, value3, value4);
        }
    }

    /**
     * 空调-模式设置。
     */
    public static void setMode(String appKey, String uid, Device device, int mode, int value1,
                               int value2, int value3, int value4, ExtendedResultListener listener) {
        if (device != null) {
            DeviceController controller = newController();
            controller.setEventDataListener(listener);
            String order = device.getDeviceType() == 5 ? "ac control" : "mode setting";
            // Unlike the power setting, the mode is merged into value1 for every device type, not
            // only type 5.
            int newValue1 = ValueUtil.insertModel(value1, mode);
            controller.acControl(appKey, uid, device.getDeviceId(), order, newValue1, value2, value3, value4);
        }
    }

    /**
     * 空调风速设置。
     */
    public static void setWindSpeed(String appKey, String uid, Device device, int windSpeed, int value1,
                                    int value2, int value3, int value4, ExtendedResultListener listener) {
        if (device != null) {
            DeviceController controller = newController();
            controller.setEventDataListener(listener);
            String order = device.getDeviceType() == 5 ? "ac control" : "wind setting";
            // Wind speed is also merged into value1 for all device types, and the other three
            // values are sent as given.
            int newValue1 = ValueUtil.insertWindLevel(value1, windSpeed);
            controller.acControl(appKey, uid, device.getDeviceId(), order, newValue1, value2, value3, value4);
        }
    }

    /**
     * 空调- 温度设置。
     */
    public static void setTemperature(String appKey, String uid, Device device, int temperature, int value1,
                                      int value2, int value3, int value4, ExtendedResultListener listener) {
        if (device != null) {
            DeviceController controller = newController();
            controller.setEventDataListener(listener);
            String order = device.getDeviceType() == 5 ? "ac control" : "temperature setting";
            // 类型为36的设备温度偏移10，其余设备偏移16
            int newValue2 = ValueUtil.insertTemperature(value2, device.getDeviceType() == 36 ? temperature - 10 : temperature - 16);
            // Example: a temperature of 26 becomes 16 for type 36 and 10 for other types, and is
            // merged into value2. value1 goes out unchanged. A temperature below the offset gives
            // a negative number to insertTemperature.
            controller.acControl(appKey, uid, device.getDeviceId(), order, value1, newValue2, value3, value4);
        }
    }
}
