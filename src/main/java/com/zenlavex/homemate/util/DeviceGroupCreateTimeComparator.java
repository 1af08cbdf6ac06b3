package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.group.DeviceGroup;

import java.util.Comparator;

/**
 * Comparators are used to arrange device groups.
 * The comparator is sorted by create time, newest first, as DeviceCreateTimeComparator does for
 * devices.
 */
public class DeviceGroupCreateTimeComparator implements Comparator<DeviceGroup> {

    @Override
    public int compare(DeviceGroup group1, DeviceGroup group2) {
        long createTime1 = group1.getCreateTime();
        long createTime2 = group2.getCreateTime();
        if (createTime2 > createTime1) {
            return 1;
        } else if (createTime2 == createTime1) {
            return 0;
        } else {
            return -1;
        }
    }
}
