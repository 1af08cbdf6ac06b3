/*
 * Groups a title with its devices and exposes them as one indexed sequence, with the title at
 * index 0 and the devices after it. devices must be set before counting or indexing.
 */
package com.zenlavex.homemate.device.home.fastclose;

import com.zenlavex.homemate.bo.Device;

import java.util.List;

/**
 * 配合 FastCloseAdapter 实现数据绑定
 */
public class FastCloseGroup {

    private String title;
    private List<Device> devices;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    /**
     * Location k greater than 0 maps to devices.get(k - 1), so location 1 is the first device.
     */
    public Object getItemAt(int location) {
        if (location == 0) {
            return title;
        } else {
            return devices.get(location - 1);
        }
    }

    public int getItemCount() {
        return devices.size() + 1;
    }

}
