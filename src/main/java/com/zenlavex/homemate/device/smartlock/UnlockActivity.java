/*
 * Remote unlock screen for the lock that BaseControlActivity provides. A click on the unlock view
 * shows a progress dialog, calls DeviceControlApi.unlock and reports failure by error code.
 * Success is shown as a toast here except for devices that DeviceTypeHelper.isModel2d5Device
 * matches. For those devices the activity also listens to PropertyReportManager, and a lock status
 * report with value1 of 0 produces the opened toast instead.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.control.listener.DeviceStatusListener;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * 远程开门
 */
public class UnlockActivity extends BaseControlActivity implements DeviceStatusListener {

    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_door);
        navigationBar = (NavigationBar) findViewById(R.id.navigationGreenBar);
        // Registered only for this model, whose opened toast comes from the status report rather
        // than from the unlock result.
        if (DeviceTypeHelper.isModel2d5Device(device)) {
            PropertyReportManager.getInstance(mAppContext).addDeviceStatusListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 设置标题
        if (device != null)
            navigationBar.setCenterTitleText(device.getDeviceName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.unlock) {
            showDialog();
            // The third argument is passed as 0. The dialog is dismissed before the result is
            // checked, so it closes on success and failure alike.
            DeviceControlApi.unlock(uid, deviceId, 0, new ExtendedResultListener() {
                @Override
                public void onResultReturn(final BaseEvent event) {
                    dismissDialog();
                    if (event.isSuccess()) {
                        if (!DeviceTypeHelper.isModel2d5Device(device)) {
                            ToastUtil.showToastResId(R.string.lock_opened);
                        }
                    } else {
                        ToastUtil.showErrorCode(event.getResult());
                    }
                }
            });
        }
    }

    @Override
    public void onDeviceStatusChanged(Device newDevice, DeviceStatus deviceStatus, PayloadData pd) {
        // Accepts only reports for this deviceId with device type 21 that isSpecialAnyDevice also
        // accepts. The null check on deviceId comes first, so a missing id skips the rest.
        if (deviceId != null && deviceId.equals(newDevice.getDeviceId())
                && newDevice.getDeviceType() == 21 && DeviceTypeHelper.isSpecialAnyDevice(newDevice)) {
            int value1 = deviceStatus.getValue1();
            // A value1 of 0 shows the opened toast, and 1 shows the closed toast except for the
            // model-2d5 device; other values show nothing.
            switch (value1) {
                case 0:
                    ToastUtil.showToastResId(R.string.lock_opened);
                    break;
                case 1:
                    if (!DeviceTypeHelper.isModel2d5Device(newDevice)) {
                        ToastUtil.showToastResId(R.string.lock_closed);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener whether or not onCreate added it.
        PropertyReportManager.getInstance(getApplication()).removeDeviceStatusListener(this);
    }
}
