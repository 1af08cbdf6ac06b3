package com.zenlavex.homemate.device.manage;

/**
 * Binds scenes to the keys of a 7-key scene panel.
 */
public class DeviceSetSevenKeySceneActivity extends DeviceSetKeySceneActivity {

    @Override
    protected int getKeyCount() {
        return 7;
    }
}
