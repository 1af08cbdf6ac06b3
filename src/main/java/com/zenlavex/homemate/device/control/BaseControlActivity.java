package com.zenlavex.homemate.device.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;

/**
 * Base of the screens that control one device. The device comes in the intent under "device";
 * its id, uid, type and name are kept in fields for the subclasses. controlDevice is the device
 * that commands go to, the same device unless a subclass changes it. The right bar button opens
 * the device's settings. On each resume the device is read again from the database (unless
 * isShouldInit is false); a screen with isShouldFinish closes once its device is gone.
 */
public class BaseControlActivity extends BaseActivity {

    protected Device device;
    protected Device controlDevice;
    protected String deviceId;
    protected String uid;
    protected String deviceName;
    protected int deviceType = -1;
    protected boolean isShouldInit = true;
    protected boolean isShouldFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initDevice(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initDevice(intent);
    }

    private void initDevice(Intent intent) {
        if (intent == null) {
            return;
        }
        Device extraDevice = (Device) intent.getSerializableExtra("device");
        if (extraDevice != null) {
            device = extraDevice;
            controlDevice = extraDevice;
            deviceId = extraDevice.getDeviceId();
            uid = extraDevice.getUid();
            deviceName = extraDevice.getDeviceName();
            deviceType = extraDevice.getDeviceType();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isShouldInit && deviceId != null) {
            Device savedDevice = DeviceDao.getInstance().getDeviceById(deviceId);
            if (savedDevice != null) {
                device = savedDevice;
                controlDevice = savedDevice;
                deviceName = savedDevice.getDeviceName();
            } else if (isShouldFinish) {
                finish();
            }
        } else if (isShouldFinish && deviceId != null && DeviceDao.getInstance().getDeviceById(deviceId) == null) {
            finish();
        }
    }

    public Device getDevice() {
        return device;
    }

    @Override
    public void onBarRightClick(View v) {
        if (device != null) {
            Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        }
    }
}
