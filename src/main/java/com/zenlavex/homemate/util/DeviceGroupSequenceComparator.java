package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.group.DeviceGroup;

import java.util.Comparator;

/**
 * Comparators are used to arrange device groups.
 * The comparator is sorted by sequence, ascending, as DeviceSequenceComparator does for devices.
 */
public class DeviceGroupSequenceComparator implements Comparator<DeviceGroup> {

    @Override
    public int compare(DeviceGroup group1, DeviceGroup group2) {
        return group1.getSequence() - group2.getSequence();
    }
}
