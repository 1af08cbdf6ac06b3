package com.zenlavex.homemate.device.manage;

/**
 * Binds scenes to the keys of a 5-key scene panel.
 */
public class DeviceSetFiveKeySceneActivity extends DeviceSetKeySceneActivity {

    @Override
    protected int getKeyCount() {
        return 5;
    }
}
