package com.zenlavex.homemate.device.manage;

/**
 * Binds scenes to the keys of a 2-key scene panel.
 */
public class DeviceSetTwoKeySceneActivity extends DeviceSetKeySceneActivity {

    @Override
    protected int getKeyCount() {
        return 2;
    }
}
