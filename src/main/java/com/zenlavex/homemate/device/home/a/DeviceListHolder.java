/*
 * Holds a list of RoomProfile entries and swaps a null list for a new empty one on read, so
 * getDevices never returns null.
 */
package com.zenlavex.homemate.device.home.a;

import com.zenlavex.homemate.device.home.RoomProfile;

import java.util.ArrayList;
import java.util.List;

public class DeviceListHolder {
    private List<RoomProfile> devices;

    public void setDevices(List<RoomProfile> devices) {
        this.devices=devices;
    }

    public List<RoomProfile> getDevices() {
        if (devices==null){
            devices=new ArrayList<>(1);
        }
        return devices;
    }
}
