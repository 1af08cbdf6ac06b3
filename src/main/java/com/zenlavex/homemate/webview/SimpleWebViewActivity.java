/*
 * Shows a web page in its own layout, with the WebView placed in the layout's web container, and
 * loads getUrl() with the title from getWebTitle() on the first resume only. A failed load sets
 * loadError and swaps the web container for a retry panel. onPageFinished shows the web container
 * again only while loadError is false, and a retry tap clears the flag and loads getUrl() again.
 * Subclasses supply the address and title by overriding those two getters.
 */
package com.zenlavex.homemate.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

public class SimpleWebViewActivity extends BaseWebViewActivity {
    /**
     * Cleared after the first onResume, so returning to this screen does not reload the page.
     */
    public boolean isFirstResumeLoad = true;
    public static final String WEB_URL = "webURL";
    public static final String WEB_TITLE = "webTitle";

    protected NavigationBar navigationBar;
    private LinearLayout llTryAgain;
    private RelativeLayout webViewLayout;
    /**
     * Set by onReceivedError and cleared only by a retry tap; it keeps onPageFinished, which also
     * fires after a failed load, from hiding the retry panel.
     */
    private boolean loadError = false;
    public static final String WEB_RIGHT_SRC = "webRightSrc";
    //是否显示左侧进度条
    public static final String WEB_LEFT_BAR = "isShowLeftProgressBar";

    public static final String KEY_TITLE_FROM_H5 = "isTitleFromH5";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_faq);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        llTryAgain = (LinearLayout) findViewById(R.id.ll_try_again);
        webViewLayout = (RelativeLayout) findViewById(R.id.webViewLayout);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_try_again:
            case R.id.tv_try_again:
                loadError = false;
                llTryAgain.setVisibility(View.GONE);
                loadUrl(getUrl());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // super.onResume() builds the agent, which loadUrl needs, so it must come first.
        super.onResume();
        if (isFirstResumeLoad) {
            setTitle();
            loadUrl(getUrl());
        }
        isFirstResumeLoad = false;
    }


    public String getUrl() {
        // With this empty default, WebViewAgent.loadUrl logs an error and loads nothing.
        return "";
    }

    public String getWebTitle() {
        return "";
    }

    /**
     * 调用者需要保证NavigationBar已初始化
     */
    protected void setTitle(String title) {
        if (title == null) {
            title = "";
        }
        navigationBar.setCenterTitleText(title);
    }

    private void setTitle() {
        String title = getWebTitle();
        // 设置导航栏标题
        if (!TextUtils.isEmpty(getWebTitle())) {
            setTitle(title);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (isFinishingOrDestroyed()) {
            return;
        }
        // 如果不是load错误就显示正常，错误就显示try again界面
        if (!loadError) {
            llTryAgain.setVisibility(View.GONE);
            webViewLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (isFinishingOrDestroyed()) {
            return;
        }
        loadError = true;
        llTryAgain.setVisibility(View.VISIBLE);
        webViewLayout.setVisibility(View.GONE);
    }

    @Override
    public ViewGroup getWebViewParent() {
        return webViewLayout;
    }
}
