package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.os.Bundle;

import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.smarthome.gynoid.R;

/**
 * The devices a MixPad may control, to pick (MixPadSelectDeviceListFragment), opened from the
 * MixPad manager: the intent's extras ("device", the MixPad) are the page's arguments, and its
 * Complete grants the MixPad the devices picked.
 */
public class MixPadSelectDeviceActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startFragment(MixPadSelectDeviceListFragment.class);
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }
}
