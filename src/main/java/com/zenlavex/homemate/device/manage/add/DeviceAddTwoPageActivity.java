package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;

import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;

/**
 * The second page of adding a device: the products of one category (extra "productType", a level 1
 * product type such as the hubs), without the category list. A product opens its add page as
 * DeviceAddListActivity does, also with "activity_from" (this screen's simple name) and the
 * "ble_device" extra handed on when there is one. A result code of 1 from the add page (device
 * added) is handed back and closes this screen too.
 */
public class DeviceAddTwoPageActivity extends DeviceAddListActivity {

    private static final int REQUEST_CODE_ADD = 0;
    private static final int RESULT_CODE_ADDED = 1;

    private Device bleDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bleDevice = (Device) getIntent().getSerializableExtra("ble_device");
        AppProductType category = (AppProductType) getIntent().getSerializableExtra("productType");
        if (category != null) {
            showProducts(category);
        }
    }

    @Override
    protected void startAddPage(Intent intent) {
        intent.putExtra("activity_from", DeviceAddTwoPageActivity.class.getSimpleName());
        if (bleDevice != null) {
            intent.putExtra("ble_device", bleDevice);
        }
        startActivityForResult(intent, REQUEST_CODE_ADD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CODE_ADDED) {
            setResult(RESULT_CODE_ADDED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
