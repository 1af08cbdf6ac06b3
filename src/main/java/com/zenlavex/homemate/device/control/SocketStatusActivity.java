package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.power.DevicePower;
import com.zenlavex.homemate.model.power.QueryPowerEvent;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * Status screen of a socket or switch (COCO, S31, S20c, type 1; see PageTitleResolver). The device
 * comes under "device". It shows whether the device is on (value1 0) or off, or off line, and for
 * a socket (type 1 or 43) the power it draws, asked from the server (cmd 128) on every resume and
 * after each switch; the button switches it (shown with the state: a screen that shows its
 * status otherwise has none). The state is read again on every resume and when
 * the device reports a new one.
 */
public class SocketStatusActivity extends BaseControlActivity {

    private static final int MSG_REFRESH_STATUS = 10;

    private NavigationBar navigationBar;
    protected TextView statusView;
    protected TextView powerView;
    private Button switchButton;
    private boolean isOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (device == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_socket_status);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        statusView = (TextView) findViewById(R.id.tv_status);
        powerView = (TextView) findViewById(R.id.tv_power);
        switchButton = (Button) findViewById(R.id.btn_switch);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOn) {
                    controlDevice.off(uid, deviceId);
                } else {
                    controlDevice.on(uid, deviceId);
                }
            }
        });
        if (!isSocket()) {
            powerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device == null) {
            return;
        }
        navigationBar.setCenterTitleText(device.getDeviceName());
        DeviceStatus status = DeviceStatusDao.getInstance().getStatusById(deviceId);
        if (status != null) {
            updateDeviceStatus(status);
        }
        queryPower();
    }

    private boolean isSocket() {
        return deviceType == 1 || deviceType == 43;
    }

    private void queryPower() {
        if (!isSocket()) {
            return;
        }
        HomeApi.queryPowerState(uid, deviceId, new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                DevicePower power = ((QueryPowerEvent) event).getDevicePower();
                if (!isFinishingOrDestroyed() && event.isSuccess() && power != null) {
                    powerView.setText(getString(R.string.socket_power, power.getPower()));
                }
            }
        });
    }

    @Override
    protected void onControlResult(String uid, String deviceId, int result) {
        super.onControlResult(uid, deviceId, result);
        if (result == 0) {
            queryPower();
        }
    }

    @Override
    public void onDeviceStatusChanged(String deviceId, int statusType, int value1, int value2, int value3,
                                      int value4, int alarmType, PayloadData payloadData) {
        if (deviceId != null && deviceId.equals(this.deviceId)) {
            handler.sendEmptyMessage(MSG_REFRESH_STATUS);
        }
    }

    @Override
    protected void updateDeviceStatus(DeviceStatus status) {
        isOn = status.getValue1() == 0;
        if (!status.isOnline()) {
            statusView.setText(R.string.offline);
        } else {
            statusView.setText(isOn ? R.string.device_on : R.string.device_off);
        }
        switchButton.setText(isOn ? R.string.action_close : R.string.action_open);
        switchButton.setVisibility(View.VISIBLE);
    }
}
