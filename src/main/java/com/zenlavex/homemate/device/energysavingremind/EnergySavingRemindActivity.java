package com.zenlavex.homemate.device.energysavingremind;

import android.os.Bundle;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;

/**
 * Energy-saving reminder, opened from the home page's reminder text: lists the devices of the
 * current family that DeviceUtils.getEnergyRemindDevices reports as left on, one row each with an
 * off button. A tap sends "off" to that device; the list is read again after each result.
 */
public class EnergySavingRemindActivity extends BaseActivity implements DeviceEnergyAdapter.OnDeviceActionListener {

    private DeviceEnergyAdapter adapter;
    private DeviceController deviceController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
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
        adapter.setDevices(DeviceUtils.getEnergyRemindDevices(userId, familyId));
    }

    @Override
    public void onDeviceAction(Device device) {
        deviceController.off(device.getUid(), device.getDeviceId());
    }

    @Override
    protected void onDestroy() {
        deviceController.stopControl();
        super.onDestroy();
    }
}
