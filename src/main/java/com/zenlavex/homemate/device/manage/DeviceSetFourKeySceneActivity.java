package com.zenlavex.homemate.device.manage;

/**
 * Binds scenes to the keys of a 4-key scene panel.
 */
public class DeviceSetFourKeySceneActivity extends DeviceSetKeySceneActivity {

    @Override
    protected int getKeyCount() {
        return 4;
    }
}
