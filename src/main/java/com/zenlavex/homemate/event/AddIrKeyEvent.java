package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.KKIr;

/**
 * Result of add ir key (cmd 63), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class AddIrKeyEvent extends BaseEvent {
    private DeviceIr deviceIr;
    private KKIr kkIr;

    public AddIrKeyEvent(int cmd, long serial, int result, DeviceIr deviceIr, KKIr kkIr) {
        super(cmd, serial, result);
        this.deviceIr = deviceIr;
        this.kkIr = kkIr;
    }

    public DeviceIr getDeviceIr() {
        return deviceIr;
    }

    public KKIr getKkIr() {
        return kkIr;
    }

    @Override
    public String toString() {
        return "AddIrKeyEvent{" +
                "deviceIr=" + deviceIr +
                ", kkIr=" + kkIr +
                "} " + super.toString();
    }
}
