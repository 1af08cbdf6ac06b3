/*
 * Shows formaldehyde help as either a static layout or a web page, chosen by locale each time the
 * screen resumes. BaseWebViewActivity places its web view in the container returned by
 * getWebViewParent.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.webview.BaseWebViewActivity;
import com.smarthome.gynoid.R;

public class FormalinFixActivity extends BaseWebViewActivity {

    private LinearLayout contentLayout;//静态内容
    private RelativeLayout webViewLayout;//webview

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formalin_fix_release);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        webViewLayout = (RelativeLayout) findViewById(R.id.webViewLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Non-Chinese locales get the static content. A Chinese locale hides it and loads the web
        // page. Because the check runs in onResume, the choice follows the current locale whenever
        // the screen comes back.
        if (!LanguageUtil.isZhLocale()) {
            contentLayout.setVisibility(View.VISIBLE);
            webViewLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            webViewLayout.setVisibility(View.VISIBLE);
            loadUrl("https://app.example/about/formaldehyde.html");
        }
    }

    @Override
    public ViewGroup getWebViewParent() {
        return webViewLayout;
    }
}
