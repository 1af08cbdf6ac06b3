package com.zenlavex.homemate.event.danale;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.danale.DeviceShareBean;

/**
 * Result of danale query share users (cmd 198), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class DanaleQueryShareUsersEvent extends BaseEvent {
    private DeviceShareBean deviceShareBean;

    public DanaleQueryShareUsersEvent(int cmd, long serial, int result, DeviceShareBean deviceShareBean) {
        super(cmd, serial, result);
        this.deviceShareBean = deviceShareBean;
    }

    public DeviceShareBean getDeviceShareBean() {
        return deviceShareBean;
    }

    @Override
    public String toString() {
        return "DanaleQueryShareUsersEvent{" +
                "deviceShareBean=" + deviceShareBean +
                "} " + super.toString();
    }
}
