package com.zenlavex.homemate.device.magiccube;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.magiccube.fragment.ACComplexControlFragment;
import com.zenlavex.homemate.util.DeviceTypeUtil;

/**
 * Smart remote of one virtual remote device: hosts the control fragment of its type (the air
 * conditioner remote for type 5, the others from DeviceTypeUtil), which gets this screen's extras
 * ("device", "is_home_click", "action", ...) and the stored IR data ("all_one_data") as its
 * arguments. A type without a remote closes the screen.
 */
public class RemoteControlActivity extends BaseRemoteControlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = deviceType == 5 ? new ACComplexControlFragment()
                : DeviceTypeUtil.createControlFragment(deviceType, null);
        if (fragment == null) {
            Logger2.getCommLogger().logWarn("No remote for device type " + deviceType);
            finish();
            return;
        }
        Bundle arguments = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        arguments.putSerializable("all_one_data", mainIrData);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
    }
}
