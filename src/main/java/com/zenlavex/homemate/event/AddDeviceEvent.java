package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Device;

/**
 * Result of add device, posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class AddDeviceEvent extends BaseEvent {
    private Device device;

    public AddDeviceEvent(int cmd, long serial, int result, Device device) {
        super(cmd, serial, result);
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    @Override
    public String toString() {
        return "AddDeviceEvent{" +
                "device=" + device +
                "} " + super.toString();
    }
}
