package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.dao.DeviceDescDao;

/**
 * Product groups of curtain motors, by model. A model's group is the device flag of its device
 * description (from the server's device description table): flag 1 is the first group, 2 the
 * second, 3 the third and 4 the fourth. A model without a description is in no group.
 */
public class ProductGroups {

    private static int getGroup(String model) {
        if (TextUtils.isEmpty(model)) {
            return 0;
        }
        DeviceDesc deviceDesc = new DeviceDescDao().queryDeviceDesc(model);
        return deviceDesc == null ? 0 : deviceDesc.getDeviceFlag();
    }

    public static boolean isInFirstGroup(String model) {
        return getGroup(model) == 1;
    }

    public static boolean isInSecondGroup(String model) {
        return getGroup(model) == 2;
    }

    public static boolean isInThirdGroup(String model) {
        return getGroup(model) == 3;
    }

    public static boolean isInFourthGroup(String model) {
        return getGroup(model) == 4;
    }
}
