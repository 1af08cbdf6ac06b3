package com.zenlavex.homemate.device.manage.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.event.SetGroupEvent;
import com.zenlavex.homemate.model.DeviceGroupRequest;
import com.zenlavex.homemate.model.ModifyDeviceRequest;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * Renames a device (the "device" extra; "deviceNameTitle" is the title shown). Saving sends the
 * new name to the server (a group's as the group's name); on success the device with its new name comes back under "device" with
 * RESULT_OK. An empty name is refused with a toast; an unchanged one just closes the screen.
 */
public class DeviceNameActivity extends BaseActivity {

    private Device device;
    private EditText nameEdit;
    private ModifyDeviceRequest renameTask;
    private String newName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        if (device == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_device_name);
        ((NavigationBar) findViewById(R.id.navigationBar)).setCenterTitleText(getIntent().getStringExtra("deviceNameTitle"));
        nameEdit = (EditText) findViewById(R.id.deviceNameEditText);
        nameEdit.setText(device.getDeviceName());
        findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        renameTask = new ModifyDeviceRequest(mAppContext) {
            @Override
            public void onModifyDeviceResult(String uid, long serial, int result) {
                dismissDialog();
                if (result == 0) {
                    device.setDeviceName(newName);
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.showErrorCode(result);
                }
            }
        };
    }

    private void save() {
        newName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            ToastUtil.showToastResId(R.string.device_setting_name_empty);
            return;
        }
        if (newName.equals(device.getDeviceName())) {
            finish();
            return;
        }
        showDialog();
        // A hub named right after it was added has no device id yet; its uid stands for it.
        String deviceId = TextUtils.isEmpty(device.getDeviceId()) ? device.getUid() : device.getDeviceId();
        if (DeviceTypeHelper.isType_2Device(device)) {
            // A group (its settings' Group name) is named as DeviceGroupRequest sets a group's name (cmd 311).
            new DeviceGroupRequest(mAppContext) {
                @Override
                public void onResult(String uid, int result, SetGroupEvent event) {
                    renameTask.onModifyDeviceResult(uid, 0, result);
                }
            }.createGroup(deviceId, newName);
            return;
        }
        renameTask.modifyDevice(device.getUid(), userName, newName, device.getDeviceType(), device.getRoomId(),
                device.getIrDeviceId(), deviceId, null);
    }
}
