/*
 * Shows a store web page in a WebView managed by WebViewAgent. The first onCreateView inflates the
 * layout, sets the title, builds the agent inside the web container, and then loads a URL. That
 * URL is taken from the store navigation tab stored for this app's version code, with a fixed
 * default used as fallback. Later calls only rerun setupRootView on the kept view, without
 * reloading. Each URL the agent passes to shouldOverrideUrlLoading starts StoreActivity with that
 * URL.
 */
package com.zenlavex.homemate.device.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NaviTabUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.webview.WebChromeListener;
import com.zenlavex.homemate.webview.WebViewAgent;
import com.zenlavex.homemate.webview.WebViewClientListener;
import com.smarthome.gynoid.R;

import java.util.List;

public class ShopFragment extends BaseFragment implements WebChromeListener,
        WebViewClientListener {
    /**
     * Intent extra key for the page URL.
     */
    public static final String EXTRA_WEB_URL = "webURL";
    public View contentView;
    protected WebViewAgent webViewController;
    /**
     * The fixed default, replaced below by the store tab's view id value when one exists.
     */
    String shopUrl = "https://shop.example/homepage";
    private TextView titleText;
    private RelativeLayout webContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (contentView == null) {
            contentView = inflater.inflate(
                    R.layout.fragment_shop, container, false);
            // initViews must run first, because initWebView uses webContainer as the agent's
            // parent view.
            initViews();
            initWebView();

            AppNaviTabDao dao = new AppNaviTabDao();
            // The tab records are looked up by the app's tab key and the current version code.
            List<AppNaviTab> appNaviTabList = dao.findByFactoryAndVersion(AppConstants.TAB_QUERY_KEY, AppUtils.getVersionCode(context));

            if (!CollectionUtils.isEmpty(appNaviTabList)) {
                for (AppNaviTab appNaviTab : appNaviTabList) {
                    // If several tabs count as store tabs, the last one in the list sets the URL.
                    if (NaviTabUtil.isStoreTab(appNaviTab)) {
                        shopUrl = NaviTabUtil.getViewIdValue(appNaviTab.getViewId());
                    }
                }
            }

            // An empty value from a store tab brings back the default URL.
            if (TextUtils.isEmpty(shopUrl)) {
                shopUrl = "https://shop.example/homepage";
            }

            Logger2.getWebLogger().logDebug("url:" + shopUrl);

            loadUrl(shopUrl);
        } else {
            // The reuse path keeps the page already loaded in the agent rather than loading the
            // URL again.
            setupRootView(contentView);
        }
        return contentView;
    }

    protected void goBackInWebView() {
        if (webViewController != null) {
            webViewController.goBack();
        }
    }

    protected void loadUrl(String url) {
        // Without an agent nothing loads and only an error is logged.
        if (webViewController != null) {
            webViewController.loadUrl(url);
        } else {
            Logger2.getWebLogger().logError(
                    "you should load the url after super.onResume()");
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        Logger2.getCommLogger().logDebug("title:" + title);
    }

    private void initViews() {
        // Adds top padding equal to the status bar height, and only when light status-bar mode is
        // supported.
        if (StatusBarHelper.supportsStatusBarLightMode()) {
            contentView.findViewById(R.id.rootView).setPadding
                    (0, StatusBarHelper.getStatusBarHeight(getActivity()), 0, 0);
        }
        titleText = (TextView) contentView.findViewById(R.id.title_text);
        webContainer = (RelativeLayout) contentView.findViewById(R.id.rl_webview);

        setTitle("商城");
    }

    /**
     * Null becomes an empty string before it is set on the title view.
     */
    protected void setTitle(String title) {
        if(title == null) {
            title = "";
        }
        titleText.setText(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarHelper.setDefaultStatusBarColor(getActivity());
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {

        // The agent is built only once and is given the application context rather than the
        // activity.
        if (webViewController == null) {
            webViewController = new WebViewAgent.Builder()
                    .setContext(getActivity().getApplicationContext())
                    .setParentView(webContainer)
                    .setWebViewClientListener(this).setWebChromeListener(this)
                    .setWideViewPort(true).setUseDefaultSettings(true).build();
        }
    }

    /**
     * Checks whether the WebView can go back one page.
     *
     * @return Whether can go back.
     */
    protected boolean canGoBackWeb() {
        // Returns false when no agent has been built yet.
        return webViewController != null
                && webViewController.canGoBack();
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is handled. It steps back one page when the web history allows, and
        // otherwise does nothing.
        switch (view.getId()) {
            case R.id.back_image_icon:
                if (canGoBackWeb()) {
                    goBackInWebView();
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The intercepted URL goes to StoreActivity under the same key as EXTRA_WEB_URL, together
        // with a fixed title and flags for setting that title and showing sharing. The method then
        // returns false.
        Logger2.getWebLogger().logDebug("shouldOverrideUrlLoading:" + url + ", canGoBack:" + view.canGoBack());

        Intent intent = new Intent(getActivity(), StoreActivity.class);
        intent.putExtra("webURL", url);
        intent.putExtra("web_title", "商城");
        intent.putExtra("is_set_web_title", true);
        intent.putExtra("need_show_share", true);
        getActivity().startActivity(intent);

        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The JavaScript dialog callbacks return false, and the page event dispatchers below do
        // the same.
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    @Override
    public boolean dispatchJsEvent() {
        return false;
    }

    @Override
    public boolean dispatchPageEvent() {
        return false;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

    }
}
