/*
 * Builds a MixPad settings page in code: a vertical LinearLayout with two full-width
 * CustomItemView rows. The fragment itself is the click listener for both rows. onClick tells the
 * rows apart by identity, and each row opens an activity with the MixPad passed as the "device"
 * extra. The device comes from the fragment arguments in onCreate, so the fragment has to be
 * created with an arguments bundle.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.device.alarmhost.HubBindDeviceListActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceMoreActivity;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.smarthome.gynoid.R;

/**
 * Settings page of a MixPad (the "device" argument): a row that lists the Zigbee devices bound to
 * it (HubBindDeviceListActivity), and "more" (DeviceMoreActivity), where the MixPad is deleted.
 */
public class MixPadSettingFragment extends BaseFragment {

    private Device device;
    private CustomItemView boundDevicesView;
    private CustomItemView moreView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are made, so onClick can rely on it. If "device" is absent this is
        // null and both rows ignore taps.
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        boundDevicesView = new CustomItemView(getActivity());
        boundDevicesView.setLeftText(getString(R.string.zigbee_device_count));
        boundDevicesView.setOnClickListener(this);
        root.addView(boundDevicesView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        moreView = new CustomItemView(getActivity());
        // The row carries the delete_device label, but a tap opens DeviceMoreActivity rather than
        // deleting anything here.
        moreView.setLeftText(getString(R.string.delete_device));
        moreView.setOnClickListener(this);
        root.addView(moreView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onClick(View v) {
        // Rows are matched by reference to the two fields. A click from any other view, or with no
        // device, does nothing.
        if (v == boundDevicesView && device != null) {
            Intent intent = new Intent(getActivity(), HubBindDeviceListActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else if (v == moreView && device != null) {
            startActivity(new Intent(getActivity(), DeviceMoreActivity.class).putExtra("device", device));
        }
    }
}
