/*
 * Shows the add-device layout and, on a click, starts the screen
 * DeviceTypeUtil.createAddDeviceIntent returns for the clicked view's id, passing the current
 * device along.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.smarthome.gynoid.R;

public class RemoteAddActivity extends BaseControlActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_one_device_add);
        isShouldFinish = true;
    }
    @Override
    public void onClick(View view) {
        Intent intent = DeviceTypeUtil.createAddDeviceIntent(view.getId(), this, device);
        // The device extra is set again on whatever intent the helper returned.
        intent.putExtra("device", device);
        startActivity(intent);
    }
}
