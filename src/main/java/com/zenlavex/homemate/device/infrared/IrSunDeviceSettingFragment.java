/*
 * Settings screen for a device taken from the "device" argument, with one item that starts IR
 * learning for that device. The click hands the device and REQUEST_IR_LEARN to ActivityUtil, then
 * finishes the host activity.
 */
package com.zenlavex.homemate.device.infrared;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.smarthome.gynoid.R;

public class IrSunDeviceSettingFragment extends BaseFragment {
    private static final int REQUEST_IR_LEARN = 2;

    private CustomItemView irLearnItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in the inherited device field, which the click handler passes to IR learning.
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ir_sun_setting, container, false);
        irLearnItem = (CustomItemView) view.findViewById(R.id.irLearn);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListeners();
    }

    private void setupListeners() {
        irLearnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.startIrLearn(getActivity(), REQUEST_IR_LEARN, device);
                // Finishing right after starting the next activity removes this screen, so
                // pressing back from IR learning does not return here.
                getActivity().finish();
            }
        });
    }
}
