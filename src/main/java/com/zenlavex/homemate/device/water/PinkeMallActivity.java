/*
 * Opens a store front page in the shared web view screen, picking one of two fixed links by the
 * device passed under "device". It leaves the title blank until the web view reports one. Both the
 * bar's back button and the hardware Back key walk back through web history before the screen
 * closes.
 */
package com.zenlavex.homemate.device.water;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;

public class PinkeMallActivity extends SimpleWebViewActivity {
    private Device device;
    private static final String primaryMallUrl = "http://shop.example/mall/index-1182.html";
    private static final String secondaryMallUrl = "http://shop.example/mall/index-39.html?wid=39";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        navigationBar.setCenterTitleText("");
    }

    @Override
    public String getUrl() {
        // The same DeviceTypeHelper.isDevice847 test decides the link: a matching device gets the
        // first page, and every other device gets the second.
        return DeviceTypeHelper.isDevice847(device)
                ? primaryMallUrl : secondaryMallUrl;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        navigationBar.setCenterTitleText(title);
    }

    @Override
    public void onBarLeftClick(View view) {
        // With no web history left, the bar button closes the activity instead of doing nothing.
        if (canGoBack()) {
            goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
