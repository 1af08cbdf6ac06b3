/*
 * A ready-to-use web screen configured entirely through intent extras: the address, the title, an
 * optional right-hand refresh icon, a loading indicator, and whether the page's own title replaces
 * the given one. onCreate reads the extras before the inherited onResume loads the page. This
 * class's own settings replace the agent's defaults through setWebSettings. A finished page, a
 * load error and an SSL error each hide the loading indicator.
 */
package com.zenlavex.homemate.webview;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenlavex.homemate.util.NetworkUtil;
import com.smarthome.gynoid.R;

/**
 * 为了方便使用，封装的基本可以独立完成webview的需求，传参层面手动添加
 */
public class WebViewActivity extends SimpleWebViewActivity{

    private String title, url;
    private int rightIconRes;
    private boolean showLeftProgress, titleFromH5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        title = intent.getStringExtra(WEB_TITLE);
        url = intent.getStringExtra(WEB_URL);
        // 0 means no icon; onResume shows the right image and sets its click listener only for a
        // non-zero resource.
        rightIconRes = intent.getIntExtra(WEB_RIGHT_SRC, 0);
        showLeftProgress = intent.getBooleanExtra(WEB_LEFT_BAR, false);
        titleFromH5 = intent.getBooleanExtra(KEY_TITLE_FROM_H5, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rightIconRes != 0) {
            navigationBar.setRightImageVisibilityState(View.VISIBLE);
            navigationBar.setRightImage(rightIconRes);
            navigationBar.setBarRightListener(this);
        }
        // 是否需要开启加载进度条
        if (showLeftProgress) {
            navigationBar.showLoadProgressBar();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_iv:
                // nav栏右侧是刷新网页
                reload();
                break;
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getWebTitle() {
        return title;
    }

    /**
     * 不使用默认设置，使用自定义的setting
     */
    @Override
    protected boolean useDefaultWebSetting() {
        // define false is to use own settings
        return false;
    }

    /**
     * This runs only because useDefaultWebSetting() returns false, so none of the agent's
     * defaults, such as the database and cache paths, are applied. The cache mode is chosen once
     * here, from the network state when the agent is built.
     */
    @Override
    protected void setWebSettings(WebSettings settings) {
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        if (NetworkUtil.isNetworkAvailable(mAppContext)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            // 无网络时，使用缓存
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    @Override
    public void onBarLeftClick(View leftView) {
        onBackPressed();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The title argument is ignored in favour of view.getTitle(), and setTitle(String) turns
        // null into an empty title.
        if (titleFromH5 && view != null)
            setTitle(view.getTitle());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        navigationBar.cancelLoadProgressBar();
        // A finished page always resets the title, so when titleFromH5 is false any earlier title
        // is overwritten by the extra, and a missing extra gives an empty title.
        if (titleFromH5) {
            if (view != null)
                setTitle(view.getTitle());
        } else {
            setTitle(getWebTitle());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        navigationBar.cancelLoadProgressBar();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        navigationBar.cancelLoadProgressBar();
    }
}
