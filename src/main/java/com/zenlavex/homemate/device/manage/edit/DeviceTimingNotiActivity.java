/*
 * Shows the device_timing_noti_activity layout and nothing more: initViews and the control click
 * handler have empty bodies, so no views are bound and clicks do nothing.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.common.BaseActivity;
import com.smarthome.gynoid.R;

/**
 * 定时提醒
 */
public class DeviceTimingNotiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_timing_noti_activity);
        initViews();
    }


    private void initViews() {
    }


    public void control(View view) {

    }
}
