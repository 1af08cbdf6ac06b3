package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.device.alarmhost.HubBindDeviceListActivity;
import com.zenlavex.homemate.device.manage.MixPadKeySetActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceMoreActivity;
import com.smarthome.gynoid.R;

/**
 * Settings page of a MixPad (the "device" argument): a row that opens the key setting of its
 * panel keys, one that lists the Zigbee devices bound to it (HubBindDeviceListActivity), and
 * "more" (DeviceMoreActivity), where the MixPad is deleted.
 */
public class MixPadSettingFragment extends BaseFragment {

    private Device device;
    private TextView keySetView;
    private TextView boundDevicesView;
    private TextView moreView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        keySetView = new TextView(getActivity());
        keySetView.setText(R.string.select_key);
        keySetView.setOnClickListener(this);
        root.addView(keySetView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        boundDevicesView = new TextView(getActivity());
        boundDevicesView.setText(R.string.zigbee_device_count);
        boundDevicesView.setOnClickListener(this);
        root.addView(boundDevicesView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        moreView = new TextView(getActivity());
        moreView.setText(R.string.delete_device);
        moreView.setOnClickListener(this);
        root.addView(moreView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v == keySetView && device != null) {
            Intent intent = new Intent(getActivity(), MixPadKeySetActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else if (v == boundDevicesView && device != null) {
            Intent intent = new Intent(getActivity(), HubBindDeviceListActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else if (v == moreView && device != null) {
            startActivity(new Intent(getActivity(), DeviceMoreActivity.class).putExtra("device", device));
        }
    }
}
