package com.zenlavex.homemate.smartscene.manager;

import com.zenlavex.homemate.device.manage.DeviceSetKeySceneActivity;

/**
 * Binds a scene to the one button of a scene button device.
 */
public class DeviceSetSceneButtonActivity extends DeviceSetKeySceneActivity {

    @Override
    protected int getKeyCount() {
        return 1;
    }
}
