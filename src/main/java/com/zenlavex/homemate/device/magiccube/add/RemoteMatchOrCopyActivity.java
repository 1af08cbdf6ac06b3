/*
 * Offers two ways to add an infrared remote for the device type passed in the "deviceType" extra:
 * match one from a brand list, or copy one. Copying opens RemoteNameAddActivity and closes this
 * screen. Matching opens a brand list chosen by device type and, for type 32, by the home's
 * country code, and leaves this screen open.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.smarthome.gynoid.R;

public class RemoteMatchOrCopyActivity extends BaseControlActivity {
    private int deviceType;//红外设备类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remote_control);
        isShouldFinish = true;
        // Defaults to -1 when the extra is missing, which matches no case in openBrandList, so
        // matching then does nothing.
        deviceType = getIntent().getIntExtra("deviceType", -1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_match_remote_control:
                // 匹配遥控器
                openBrandList(deviceType);
                break;
            case R.id.ll_copy_remote_control:
                // 复制遥控器
                Intent addRemoteControlIntent = new Intent(this, RemoteNameAddActivity.class);
                addRemoteControlIntent.putExtra("device", device);
                // false marks this as a copied remote rather than a custom one; deviceType is
                // passed on unchanged.
                addRemoteControlIntent.putExtra("is_add_custom_remote_control", false);
                addRemoteControlIntent.putExtra("deviceType", deviceType);
                startActivity(addRemoteControlIntent);
                finish();
                break;
        }
    }

    private void openBrandList(int deviceType) {
        // Only 6 and 32 are handled; any other type starts nothing.
        switch (deviceType) {
            case 6:
                Intent brandListIntent = new Intent(this, DeviceBrandListActivity.class);
                brandListIntent.putExtra("device", device);
                brandListIntent.putExtra("deviceType", 6);
                startActivity(brandListIntent);
                break;
            case 32:
                // The country stored for the device's uid picks the list: "CN" in any case opens
                // StbBrandListActivity, and anything else opens DeviceBrandListActivity with
                // isGetRemoteSTB set to true.
                String currentCountryCode = AllOneStore.getCountryCodeOrDefault(device.getUid());
                if ("CN".equalsIgnoreCase(currentCountryCode)) {
                    //中国默认走这边的机顶盒品牌
                    Intent stbBrandListIntent = new Intent(this, StbBrandListActivity.class);
                    stbBrandListIntent.putExtra("device", device);
                    stbBrandListIntent.putExtra("deviceType", 32);
                    startActivity(stbBrandListIntent);
                } else {
                    Intent getIrDataListIntent = new Intent(this, DeviceBrandListActivity.class);
                    getIrDataListIntent.putExtra("device", device);
                    getIrDataListIntent.putExtra("isGetRemoteSTB", true);
                    getIrDataListIntent.putExtra("deviceType", 32);
                    startActivity(getIrDataListIntent);
                }
                break;
        }
    }
}
