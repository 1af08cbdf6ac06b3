/*
 * Filter that never removes anything, so adding it to a chain hides no device.
 */
package com.zenlavex.homemate.filter.unbound;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.filter.Filter;

/**
 * Show all device
 */
public class ShowAllFilter implements Filter<Device> {
    @Override
    public boolean isFiltered(Device object) {
        return false;
    }
}
