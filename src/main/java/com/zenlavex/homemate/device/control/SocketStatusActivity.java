package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusDao;

/**
 * Status screen of a socket or switch (COCO, S31, S20c, type 1; see PageTitleResolver). The device
 * comes under "device". It shows the device's name, whether it is online and its stored status
 * values, read again on every resume and when BaseControlActivity hands on a fresh status.
 */
public class SocketStatusActivity extends BaseControlActivity {

    private TextView nameView;
    protected TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (device == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        nameView = new TextView(this);
        statusView = new TextView(this);
        root.addView(nameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(statusView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device == null) {
            return;
        }
        nameView.setText(device.getDeviceName());
        DeviceStatus status = DeviceStatusDao.getInstance().getStatusById(deviceId);
        if (status != null) {
            updateDeviceStatus(status);
        }
    }

    @Override
    protected void updateDeviceStatus(DeviceStatus status) {
        statusView.setText((status.isOnline() ? "online" : "offline") + " " + status.getValue1() + " "
                + status.getValue2() + " " + status.getValue3() + " " + status.getValue4());
    }
}
