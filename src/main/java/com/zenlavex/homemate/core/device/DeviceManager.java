package com.zenlavex.homemate.core.device;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.util.DeviceModelHelper;

import java.util.List;

/**
 * 按主机 uid 判断设备种类。
 */
public class DeviceManager {

    private static final DeviceManager INSTANCE = new DeviceManager();

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    /**
     * True when the uid is a COCO socket (a Wi-Fi socket that is its own hub).
     */
    public boolean isCoco(String uid) {
        List<Device> devices = DeviceDao.getInstance().queryDevicesByUid(uid);
        if (devices != null) {
            for (Device device : devices) {
                if (DeviceModelHelper.SOCKET_COCO.equals(device.getModel())) {
                    return true;
                }
            }
        }
        return false;
    }
}
