package com.zenlavex.homemate.device.manage;

import android.os.Bundle;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.smartscene.manager.SecurityWarningActivity;

/**
 * Warning setting of a detector. The device comes under "device". It is the alarm notification
 * page of the detector, as the CO sensor's settings open it: a security of secType -1 whose
 * securityId is the device's id.
 */
public class DetectorWarningSetActivity extends SecurityWarningActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Device device = (Device) getIntent().getSerializableExtra("device");
        if (device != null) {
            Security security = new Security();
            security.setSecType(-1);
            security.setSecurityId(device.getDeviceId());
            getIntent().putExtra("security", security);
        }
        super.onCreate(savedInstanceState);
    }
}
