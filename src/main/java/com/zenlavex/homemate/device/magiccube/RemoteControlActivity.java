package com.zenlavex.homemate.device.magiccube;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.magiccube.fragment.ACComplexControlFragment;
import com.zenlavex.homemate.util.DeviceTypeUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Smart remote of one virtual remote device: hosts the control fragment of its type (the air
 * conditioner remote for type 5, the others from DeviceTypeUtil), which gets this screen's extras
 * ("device", "is_home_click", "action", ...) and the stored IR data ("all_one_data") as its
 * arguments; when changing the remote, the first of the remotes in the "all_one_data" list. A
 * type without a remote closes the screen.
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
        // Changing the remote (RemoteSettingFragment) brings the brand's remotes to try: the first
        // one is tried instead of the stored one.
        Serializable candidates = getIntent().getSerializableExtra("all_one_data");
        if (candidates instanceof List && !((List<?>) candidates).isEmpty()) {
            mainIrData = (IrData) ((List<?>) candidates).get(0);
        }
        arguments.putSerializable("all_one_data", mainIrData);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
    }
}
