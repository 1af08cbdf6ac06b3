/*
 * Lets the user choose whether a device comes back on or off after power returns, and saves that
 * choice through PowerUpStateRequest. onCreate reads the cached "power_on_default_state" setting
 * to preselect one of two rows. The row's check-icon visibility is the only record of the
 * selection. Saving sends 2 for on or 0 for off. On success it writes the value into the cached
 * setting and closes the screen.
 */
package com.zenlavex.homemate.device.light;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * 上电状态
 */
public class DefaultPowerStateActivity extends BaseActivity {
    private NavigationBar navigationBar;
    private View powerOnItem;
    private ImageView powerOnCheck;
    private View powerOffItem;
    private ImageView powerOffCheck;

    /**
     * Required; without the "device" extra the activity finishes before any view is set up.
     */
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_power_state);
        device = (Device) getIntent().getSerializableExtra("device");
        if (device == null) {
            finish();
            return;
        }
        navigationBar = (NavigationBar) findViewById(R.id.nb);
        powerOnItem = findViewById(R.id.activity_default_power_state_item01);
        powerOnCheck = (ImageView) findViewById(R.id.activity_default_power_state_item01_btn);
        powerOffItem = findViewById(R.id.activity_default_power_state_item02);
        powerOffCheck = (ImageView) findViewById(R.id.activity_default_power_state_item02_btn);
        navigationBar.setRightText(getString(R.string.save), -1);
        navigationBar.setBarLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navigationBar.setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDefaultState();
            }
        });
        powerOnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPowerState(true);
            }
        });
        powerOffItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPowerState(false);
            }
        });
        DeviceSetting deviceSetting = DeviceSettingDao.getInstance().
                findByDeviceAndParam(device.getDeviceId(), "power_on_default_state");
        // With no cached setting, or any value other than 0, "on" is preselected; only a stored 0
        // selects "off".
        if (deviceSetting == null) {
            showPowerState(true);
        } else {
            int defaultStatus = StringUtil.toInt(deviceSetting.getParamValue());
            if (defaultStatus == 0) {
                showPowerState(false);
            } else {
                showPowerState(true);
            }
        }
    }

    /**
     * Exactly one check icon is visible after each call, and saveDefaultState reads that
     * visibility to decide what to send.
     */
    private void showPowerState(boolean defaultPowerOn) {
        if (defaultPowerOn) {
            powerOnCheck.setVisibility(View.VISIBLE);
            powerOffCheck.setVisibility(View.GONE);
        } else {
            powerOnCheck.setVisibility(View.GONE);
            powerOffCheck.setVisibility(View.VISIBLE);
        }
    }

    private void saveDefaultState() {
        navigationBar.showLoadProgressBar();
        // On maps to 2 and off to 0. When read back in onCreate, 2 is non-zero and so selects "on"
        // again.
        final int savedState = powerOnCheck.getVisibility() == View.VISIBLE ?
                2 : 0;
        new PowerUpStateRequest(this, device, savedState,
                new PowerUpStateRequest.PowerUpStateCallback() {
                    @Override
                    public void onResult(boolean isSuccess, String msg) {
                        navigationBar.cancelLoadProgressBar();
                        ToastUtil.showToast(msg);
                        // A failed request only shows the message and keeps the screen open, so
                        // the user can retry.
                        if (isSuccess) {
                            DeviceSetting deviceSetting = DeviceSettingDao.getInstance().
                                    findByDeviceAndParam(device.getDeviceId(), "power_on_default_state");
                            // Only an existing cached setting is updated; when none exists nothing
                            // is inserted, and reopening falls back to the "on" preselection.
                            if (deviceSetting != null) {
                                deviceSetting.setParamValue(savedState + "");
                                DeviceSettingDao.getInstance().insert6(deviceSetting);
                            }
                            finish();
                        }
                    }
                }).execute();
    }

}
