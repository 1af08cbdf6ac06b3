/*
 * Shows a sensor device's settings: a unit row that opens the temperature unit screen and a FAQ
 * row that opens the sensor FAQ screen with the device. Row visibility is fixed in onCreateView
 * from the device type and first-edit flag. Click listeners are bound in onViewCreated, once the
 * rows exist, and onResume refreshes the unit text.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.device.control.TemperatureUnitSetActivity;
import com.zenlavex.homemate.device.manage.SensorFAQActivity;
import com.zenlavex.homemate.prefs.SensorUnitPrefs;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.smarthome.gynoid.R;

public class TempAndHumSettingFragment extends BaseFragment {
    private CustomItemView unitView;
    private CustomItemView faqView;
    private Device device;
    private int deviceType;
    private boolean firstEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
        firstEdit = getArguments().getBoolean("first_edit_device", false);
        // Without a device, deviceType stays 0.
        if(device!=null){
            deviceType = device.getDeviceType();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_temp_hum_setting, container, false);
        faqView = (CustomItemView) contentView.findViewById(R.id.faq);
        unitView = (CustomItemView) contentView.findViewById(R.id.unitView);
        // Only type 23 hides the unit row; any other value, including the default 0, shows it.
        if(deviceType== 23){
            unitView.setVisibility(View.GONE);
        }else {
            unitView.setVisibility(View.VISIBLE);
        }
        faqView.setVisibility(firstEdit ? View.GONE : View.VISIBLE);
        return contentView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindClickListeners();
    }
    private void bindClickListeners() {
        // The unit screen is opened without the device, because the unit shown here is read from
        // SensorUnitPrefs and not from the device.
        unitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(getActivity(), TemperatureUnitSetActivity.class);
            }
        });

        faqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SensorFAQActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume so the row shows a unit changed in TemperatureUnitSetActivity
        // once the user comes back; context is inherited from BaseFragment.
        unitView.setRightText(SensorUnitPrefs.getSensorUnit(context.getString(R.string.conditioner_temperature_unit)));
    }
}
