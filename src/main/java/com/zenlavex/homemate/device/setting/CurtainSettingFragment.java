/*
 * Shows the curtain device's current type and lets the user change it. On every resume the device
 * is reloaded from DeviceDao and its type name is shown. The type-selection activity, opened by a
 * tap, works on that latest device.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.bind.SelectDeviceTypeActivity;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.smarthome.gynoid.R;

/**
 * 窗帘设置界面
 */

public class CurtainSettingFragment extends BaseFragment {
    private Device device;
    private CustomItemView deviceTypeItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        device = (Device) arguments.getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_curtain_setting, container, false);
        deviceTypeItem = (CustomItemView) view.findViewById(R.id.deviceTypeView);
        deviceTypeItem.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (device != null) {
            Device deviceById = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            // If the device is no longer in the database, the old device object and the previous
            // text are kept.
            if (deviceById != null) {
                device = deviceById;
                deviceTypeItem.setRightText(getString(DeviceIconUtil.getDeviceTypeNameResId(deviceById.getDeviceType())));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the device-type item has this listener, so any click here opens type selection with
        // the latest loaded device.
        Intent intent = new Intent(getActivity(), SelectDeviceTypeActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }
}
