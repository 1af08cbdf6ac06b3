/*
 * Orders devices by creation time with the newest first, through the raw Comparator interface.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;

import java.util.Comparator;

/**
 * Comparators are used to arrange devices.
 * The comparator is sorted by create time.
 */
public class DeviceCreateTimeComparator implements Comparator {
	@Override
	public int compare(Object device1, Object device2) {
		int result = DeviceCreateTimeComparator.this.compareCreateTime((Device) device1,
				(Device) device2);
		return result;
	}

	public int compareCreateTime(Device d1, Device d2) {
		long longCreateTime1 = d1.getCreateTime();
		long longCreateTime2 = d2.getCreateTime();
		// Only the sign of the difference is kept, so when d2 was created later the result is 1
		// and d2 sorts before d1; for example, times 100 and 200 give 1.
		long temp = longCreateTime2 - longCreateTime1;
		if (temp > 0) {
			return 1;
		} else if (temp == 0) {
			return 0;
		} else {
			return -1;
		}
	}
}
