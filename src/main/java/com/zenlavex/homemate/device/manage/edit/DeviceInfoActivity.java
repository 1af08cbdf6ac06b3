package com.zenlavex.homemate.device.manage.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;

/**
 * Information of the device passed under "device", as stored now: name, room, model, company,
 * hub uid, address and firmware version. Empty values are left out.
 */
public class DeviceInfoActivity extends BaseActivity {

    private LinearLayout infoLayout;
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        if (device == null) {
            finish();
            return;
        }
        ScrollView scrollView = new ScrollView(this);
        infoLayout = new LinearLayout(this);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(infoLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device == null) {
            return;
        }
        Device savedDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
        if (savedDevice != null) {
            device = savedDevice;
        }
        infoLayout.removeAllViews();
        addRow("Name", device.getDeviceName());
        addRow("Room", RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId()));
        addRow("Model", device.getModel());
        addRow("Company", device.getCompany());
        addRow("UID", device.getUid());
        addRow("MAC", device.getExtAddr());
        addRow("Version", device.getVersion());
    }

    private void addRow(String label, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        TextView row = new TextView(this);
        row.setText(label + ": " + value);
        infoLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
