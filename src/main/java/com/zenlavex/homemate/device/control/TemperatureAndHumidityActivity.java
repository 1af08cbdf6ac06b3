package com.zenlavex.homemate.device.control;

import com.zenlavex.homemate.bo.DeviceStatus;

/**
 * Screen of a temperature (type 22) or humidity (type 23) sensor. The device comes under "device".
 * Like the socket's status screen it shows the device's name and whether it is online, with only
 * its stored reading (value1), read again on every resume and when BaseControlActivity hands on a
 * fresh status.
 */
public class TemperatureAndHumidityActivity extends SocketStatusActivity {

    @Override
    protected void updateDeviceStatus(DeviceStatus status) {
        statusView.setText((status.isOnline() ? "online" : "offline") + " " + status.getValue1());
    }
}
