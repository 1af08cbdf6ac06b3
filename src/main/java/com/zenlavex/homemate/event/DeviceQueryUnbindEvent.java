package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeviceQueryUnbind;

import java.util.ArrayList;

/**
 * Result of device query unbind (cmd 66), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class DeviceQueryUnbindEvent extends BaseEvent {
    private ArrayList<DeviceQueryUnbind> deviceUnbindList;

    public DeviceQueryUnbindEvent(ArrayList<DeviceQueryUnbind> deviceUnbindList, int cmd, long serial, int result) {
        super(cmd, serial, result);
        this.deviceUnbindList = deviceUnbindList;
    }

    public ArrayList<DeviceQueryUnbind> getDeviceUnbindList() {
        return deviceUnbindList;
    }

    @Override
    public String toString() {
        return "DeviceQueryUnbindEvent{" +
                "deviceUnbindList=" + deviceUnbindList +
                "} " + super.toString();
    }
}
