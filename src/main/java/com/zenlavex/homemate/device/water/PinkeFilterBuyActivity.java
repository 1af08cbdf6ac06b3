/*
 * Shows a filter purchase page in the shared web view screen, choosing one of two fixed store
 * links by the device passed in the launching Intent under "device". The navigation bar title
 * starts empty and takes each page title the web view reports. The bar's back button and the
 * hardware Back key step back through web history before the screen is left.
 */
package com.zenlavex.homemate.device.water;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;

public class PinkeFilterBuyActivity extends SimpleWebViewActivity {
    private Device device;
    private static final String primaryMallUrl = "http://shop.example/mall/detail/3424.html?wid=1182&productid=3424";
    private static final String secondaryMallUrl = "http://shop.example/mall/detail/4395.html?wid=39&productid=4395";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        //页面title先设为""
        navigationBar.setCenterTitleText("");
    }

    @Override
    public String getUrl() {
        // Picks the first link when DeviceTypeHelper.isDevice847 accepts the device read in
        // onCreate, and the second link for any other device.
        return DeviceTypeHelper.isDevice847(device) ? primaryMallUrl : secondaryMallUrl;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        navigationBar.setCenterTitleText(title);
    }

    @Override
    public void onBarLeftClick(View view) {
        if (canGoBack()) {
            goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when there is web history to return to; returning true stops the
        // default handling, which would close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
