package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;

import java.util.Comparator;

/**
 * Comparators are used to arrange devices.
 * The comparator is sorted by sequence.
 */
public class DeviceSequenceComparator implements Comparator {
    @Override
    public int compare(Object device1, Object device2) {
        int result = DeviceSequenceComparator.this.compareSequence((Device) device1, (Device) device2);
        return result;
    }

    /**
     * Ascending by sequence, so lower sequence numbers come first.
     */
    public int compareSequence(Device d1, Device d2) {
        int sequence1 = d1.getSequence();
        int sequence2 = d2.getSequence();
        return sequence1 - sequence2;
    }
}
