/*
 * Base for Danale screens. On creation it reads the "device" intent extra and, when it is a
 * Device, sets device, its uid and the Danale SDK device looked up in DeviceCache by that uid.
 * Without such an extra all three stay null, and needLogoutDanale is reset to false in both cases.
 */
package com.zenlavex.homemate.device.danale;

import android.os.Bundle;

import com.danale.cache.DeviceCache;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;

import java.io.Serializable;

/**
 * @Description :所有大拿相关的activity基类，加载大拿device
 */
public class DanaleBaseActivity extends BaseActivity {

    protected String uid;
    protected com.danale.sdk.platform.entity.device.Device danaleDevice;
    protected Device device;
    protected boolean needLogoutDanale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDevice();
    }

    private void loadDevice() {
        needLogoutDanale = false;
        Serializable serializable = getIntent().getSerializableExtra("device");
        if(serializable != null && serializable instanceof Device){
            device = (Device) serializable;
            uid = device.getUid();
            danaleDevice = DeviceCache.getInstance().getDevice(device.getUid());
        }
    }
}
