package com.zenlavex.homemate.device.vrv;

import android.os.Bundle;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;

/**
 * Settings part of a VRV air conditioner (the "device" argument). The VRV air conditioner has no
 * settings beyond the common rows of BaseDeviceSettingActivity, so this part shows no row of its
 * own.
 */
public class VrvAcSettingFragment extends BaseFragment {

    private Device device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
    }
}
