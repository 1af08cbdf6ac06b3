/*
 * Checks a device-adding command against a per-address cap before it goes out. It reads deviceType
 * and deviceId from the request JSON, looks up the device by id, and counts the uid's devices of
 * that same type under the device's extAddr. The result is 10110 when the cap is reached, and 0
 * otherwise.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *设备添加数量限制类：同一extAddr下指定类型的设备最多5个.
 */
public class DeviceCommandLimiter {


    public static int checkDeviceSendLimit(CommandRequest commandRequest, String uid) {
        JSONObject jSONObject = commandRequest.getJson();
        try {
            int deviceType = jSONObject.getInt("deviceType");
            String deviceId = jSONObject.getString("deviceId");
            DeviceDao deviceDao = DeviceDao.getInstance();
            // An unknown deviceId leaves device null, and the method then returns 0 without
            // counting.
            Device device = deviceDao.getDeviceById(deviceId);
            if (device != null) {
                String extAddr = device.getExtAddr();
                // Only types 6, 32, 5 and 33 are capped, each branch counting its own type; any
                // other type returns 0.
                if (deviceType == 6) {
                    int count = deviceDao.countDevicesByExtAddrType(uid, extAddr, 6);
                    // The cap is five: four existing devices of type 6 return 0, while a fifth
                    // existing one makes count 5 and returns 10110.
                    if (count >= 5) {
                        return 10110;
                    }
                } else if (deviceType == 32) {
                    int count = deviceDao.countDevicesByExtAddrType(uid, extAddr, 32);
                    if (count >= 5) {
                        return 10110;
                    }
                } else if (deviceType == 5) {
                    int count = deviceDao.countDevicesByExtAddrType(uid, extAddr, 5);
                    if (count >= 5) {
                        return 10110;
                    }
                } else if (deviceType == 33) {
                    int count = deviceDao.countDevicesByExtAddrType(uid, extAddr, 33);
                    if (count >= 5) {
                        return 10110;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return 0;
    }

}
