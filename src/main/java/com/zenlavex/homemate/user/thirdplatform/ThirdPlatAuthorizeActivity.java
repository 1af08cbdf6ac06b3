/*
 * Opens a web page for authorizing a third-party platform, taking the page address from an intent
 * extra and supplying it, with a fixed title, to the base web-view activity.
 */
package com.zenlavex.homemate.user.thirdplatform;

import android.os.Bundle;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;
import com.smarthome.gynoid.R;

public class ThirdPlatAuthorizeActivity extends SimpleWebViewActivity {
    public static final String thirdplatauthorizeactivity_url = "ThirdPlatAuthorizeActivity_url";

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getUrl returns this value. A missing or empty extra only shows a toast; the screen stays
        // open with that value.
        url = getIntent().getStringExtra(thirdplatauthorizeactivity_url);
        Logger2.getPlatformLogger().logInfo("授权URL----> " + url);
        if (StringUtil.isEmpty(url)) {
            ToastUtil.showToast(getString(R.string.ARGUMENT_EMPTY));
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getWebTitle() {
        return getString(R.string.third_plat_authorize);
    }
}
