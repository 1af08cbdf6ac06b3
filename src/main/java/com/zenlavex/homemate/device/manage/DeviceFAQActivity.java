package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.DeviceModelHelper;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;
import com.smarthome.gynoid.R;

/**
 * Shows the manual page of the device passed in the intent: the manual of the product whose add
 * url names the device's product model (from its device description). Its url stays null when
 * there is no device, no description or no such product.
 */
public class DeviceFAQActivity extends SimpleWebViewActivity {
    private static final int LEVEL_PRODUCT = 2;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Device device = (Device) getIntent().getSerializableExtra("device");
        if (device != null && !TextUtils.isEmpty(device.getModel())) {
            DeviceDesc deviceDesc = new DeviceDescDao().queryDeviceDesc(device.getModel());
            if (deviceDesc != null && !TextUtils.isEmpty(deviceDesc.getProductModel())) {
                AppProductType productType = new AppProductTypeDao().findByViewUrlLike(AppConstants.SOURCE,
                        LanguageUtil.getLanguage(getApplicationContext()), deviceDesc.getProductModel(),
                        AppUtils.getVersionCode(getApplicationContext()), LEVEL_PRODUCT);
                url = DeviceModelHelper.getProductManualUrl(productType);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getWebTitle() {
        return getString(R.string.device_setting_faq);
    }
}
