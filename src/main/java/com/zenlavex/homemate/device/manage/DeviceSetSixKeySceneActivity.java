package com.zenlavex.homemate.device.manage;

/**
 * Binds scenes to the keys of a 6-key scene panel.
 */
public class DeviceSetSixKeySceneActivity extends DeviceSetKeySceneActivity {

    @Override
    protected int getKeyCount() {
        return 6;
    }
}
