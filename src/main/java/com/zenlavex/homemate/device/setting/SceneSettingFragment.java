/*
 * Shows a single row that, when tapped, opens the scene-binding screen matching the device type.
 * The device comes from the "device" argument in onCreate, the row is bound in onCreateView, and
 * its listener is attached in onViewCreated.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.device.manage.DeviceSetFiveKeySceneActivity;
import com.zenlavex.homemate.device.manage.DeviceSetFourKeySceneActivity;
import com.zenlavex.homemate.device.manage.DeviceSetSevenKeySceneActivity;
import com.zenlavex.homemate.device.manage.DeviceSetSixKeySceneActivity;
import com.zenlavex.homemate.device.manage.DeviceSetTwoKeySceneActivity;
import com.zenlavex.homemate.smartscene.manager.DeviceSetSceneButtonActivity;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.smarthome.gynoid.R;

public class SceneSettingFragment extends BaseFragment {

    private Device device;
    private CustomItemView setButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scene_setting, container, false);
        setButton = (CustomItemView) view.findViewById(R.id.btnSetView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView so that setButton is already bound.
        setupButtonClick();
    }

    private void setupButtonClick() {
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the screen by device type: 50 five-key, 51 seven-key, 63 four-key, 62
                // two-key, 132 six-key, and any other type the generic scene button screen; type
                // 62, for example, opens DeviceSetTwoKeySceneActivity. The device is passed on
                // under "device" in every case.
                Intent intent;
                if (device.getDeviceType() == 50) {
                    intent = new Intent(getActivity(), DeviceSetFiveKeySceneActivity.class);
                } else if (device.getDeviceType() == 51) {
                    intent = new Intent(getActivity(), DeviceSetSevenKeySceneActivity.class);
                } else if (device.getDeviceType() == 63) {
                    intent = new Intent(getActivity(), DeviceSetFourKeySceneActivity.class);
                } else if (device.getDeviceType() == 62) {
                    intent = new Intent(getActivity(), DeviceSetTwoKeySceneActivity.class);
                } else if (device.getDeviceType() == 132) {
                    intent = new Intent(getActivity(), DeviceSetSixKeySceneActivity.class);
                } else {
                    intent = new Intent(getActivity(), DeviceSetSceneButtonActivity.class);
                }
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });
    }
}
