/*
 * Web page screen driven by intent extras. webTitle and webURL give the title and page handed to
 * SimpleWebViewActivity through getWebTitle and getUrl. webRightSrc is an optional right-bar image
 * that reloads the page, and isShowLeftProgressBar shows a bar progress on first load until
 * onPageFinished cancels it. The screen also applies its own WebSettings.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;
import com.smarthome.gynoid.R;

public class AppWebViewActivity extends SimpleWebViewActivity {
    private String webTitle, url;
    private int rightImageRes;
    private boolean showLeftProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        webTitle = intent.getStringExtra("webTitle");
        url = intent.getStringExtra("webURL");
        // 0, the default when the extra is absent, means no right-bar button.
        rightImageRes = intent.getIntExtra("webRightSrc", 0);
        showLeftProgressBar = intent.getBooleanExtra("isShowLeftProgressBar", false);
    }

    @Override
    protected void onResume() {
        // Bar setup runs before super.onResume, and the progress bar is shown only while
        // isFirstResumeLoad is true.
        if (rightImageRes != 0) {
            navigationBar.setRightImageVisibilityState(View.VISIBLE);
            navigationBar.setRightImage(rightImageRes);
            navigationBar.setBarRightListener(this);
        }
        if (showLeftProgressBar && isFirstResumeLoad) {
            navigationBar.showLoadProgressBar();
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The right image set up in onResume reloads the current page.
        if (v.getId() == R.id.right_iv) {
            reload();
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getWebTitle() {
        return webTitle;
    }

    @Override
    protected void setWebSettings(WebSettings settings) {
        // Turns on JavaScript and DOM storage. Above LOLLIPOP, HTTP content inside HTTPS pages is
        // blocked. Online, pages always bypass the cache; offline, cached copies are used first so
        // a visited page can still show.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (NetworkUtil.isNetworkAvailable(mAppContext)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    @Override
    protected boolean useDefaultWebSetting() {
        return false;
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger2.getWebViewLogger().logInfo("onPageFinished");
        // Hides the bar progress started in onResume once a page finishes.
        navigationBar.cancelLoadProgressBar(true);
    }
}
