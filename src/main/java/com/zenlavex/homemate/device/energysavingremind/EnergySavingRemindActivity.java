package com.zenlavex.homemate.device.energysavingremind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Energy-saving reminder, opened from the home page's reminder text: how many devices of the
 * current family DeviceUtils.getEnergyRemindDevices reports as left on (the home page's text), and
 * the list of them, one row each with an off button. A tap sends "off" to that device; the list
 * is read again after each result and on every resume. The title bar's right item opens the
 * reminder's settings (EnergySavingRemindSettingActivity).
 */
public class EnergySavingRemindActivity extends BaseActivity implements DeviceEnergyAdapter.OnDeviceActionListener {

    private TextView countView;
    private DeviceEnergyAdapter adapter;
    private DeviceController deviceController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy_saving_remind);
        countView = (TextView) findViewById(R.id.tv_energy_remind_count);
        ListView listView = (ListView) findViewById(R.id.lv_energy_devices);
        adapter = new DeviceEnergyAdapter(this, this, new ArrayList<Device>());
        listView.setAdapter(adapter);
        deviceController = new DeviceController(this) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int result) {
                if (result != 0) {
                    ToastUtil.showErrorCode(result);
                }
                refreshDevices();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshDevices();
    }

    private void refreshDevices() {
        List<Device> devices = DeviceUtils.getEnergyRemindDevices(userId, familyId);
        countView.setText(String.format(getString(R.string.energy_remind_tips4), devices.size()));
        adapter.setDevices(devices);
    }

    @Override
    public void onDeviceAction(Device device) {
        deviceController.off(device.getUid(), device.getDeviceId());
    }

    @Override
    public void onBarRightClick(View v) {
        startActivity(new Intent(this, EnergySavingRemindSettingActivity.class));
    }

    @Override
    protected void onDestroy() {
        deviceController.stopControl();
        super.onDestroy();
    }
}
