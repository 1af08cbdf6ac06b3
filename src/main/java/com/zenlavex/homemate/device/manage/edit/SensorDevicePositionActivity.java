package com.zenlavex.homemate.device.manage.edit;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.device.control.SocketStatusActivity;

/**
 * Install position of a sensor module. The device comes under "device". Like the socket's status screen, it
 * shows the device's name and its stored status values, read again on every resume.
 */
public class SensorDevicePositionActivity extends SocketStatusActivity {

    @Override
    protected void updateDeviceStatus(DeviceStatus status) {
        statusView.setText(status.getValue1() + " " + status.getValue2() + " " + status.getValue3() + " "
                + status.getValue4());
    }
}
