/*
 * Hosts one WebViewAgent and acts as both of its listeners, so page and JavaScript callbacks
 * arrive at the overridable hooks here. The agent is built on the first onResume, inside the
 * container a subclass supplies, and it is destroyed in onDestroy. Subclasses choose the zoom and
 * whether the default settings apply. loadUrl records the address it loads, and
 * shouldOverrideUrlLoading keeps links on that host in this WebView and hands links to other hosts
 * to an external activity.
 */
package com.zenlavex.homemate.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.user.store.TaobaoJsBridge;

/**
 * 基本的webview通用类，可以通过几个钩子方法控制回调信息
 */
public abstract class BaseWebViewActivity extends BaseActivity implements WebChromeListener, WebViewClientListener {

    /**
     * Null until the first onResume and again after onDestroy; each helper below checks it first.
     */
    protected WebViewAgent mWebViewAgent;

    private static final String EMAIL = "mailto:";

    /**
     * 应用自己加载的网页，只有与它同一host的链接在本页打开
     */
    private String appUrl;

    /**
     * 获取webview父容器，在此容器创建一个webview
     *
     * @return 返回一个带id的容器
     */
    public abstract ViewGroup getWebViewParent();

    /**
     * 根据设置的值判断是否自动缩放
     *
     * @return 是否是自动缩放，默认不缩放
     */
    public boolean isAutoZoom() {
        return false;
    }

    /**
     * 重载这个方法为了初始化WebViewAgent,如果有自己定义的setting和chomeClent那么重写
     *
     * @see #setWebSettings(WebSettings settings);
     * @see #dispatchJsEvent();
     * @see #dispatchPageEvent()
     */
    @Override
    protected void onResume() {
        // The agent is built before super.onResume(), so subclasses that call loadUrl after
        // super.onResume() find it ready; on later resumes the build returns early and the same
        // WebView and page are kept.
        initWebViewAgent();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mWebViewAgent != null) {
            mWebViewAgent.destroy();
            mWebViewAgent = null;
        }
        super.onDestroy();
    }

    @SuppressLint("JavascriptInterface")
    private void initWebViewAgent() {
        // 如果建立过了就不能重复建立
        if (mWebViewAgent != null) {
            return;
        }
        // The builder throws IllegalArgumentException if getWebViewParent() returns null, so the
        // container must exist by the first onResume.
        mWebViewAgent = new WebViewAgent.Builder().setContext(getApplicationContext())
                // 获取父容器，用来添加webview
                .setParentView(getWebViewParent())
                // 获取拦截url的事件
                .setWebViewClientListener(this)
                // 获取js的一些定制事件
                .setWebChromeListener(this).setWideViewPort(isAutoZoom())
                // 是否使用默认的初始化
                .setUseDefaultSettings(useDefaultWebSetting())
                // 创建agent
                .build();
        // 添加jsbridge，解决apk和前端的交互
        mWebViewAgent.getWebView().addJavascriptInterface(new TaobaoJsBridge(this), "jsinterface");
        // 不使用默认设置时由子类设置
        if (!useDefaultWebSetting()) {
            // This is reached only when useDefaultWebSetting() is false, in which case the agent
            // applied no settings at build time; getWebSettings has already set the wide viewport
            // options if isAutoZoom() is true.
            setWebSettings(mWebViewAgent.getWebSettings());
        }
    }

    /**
     * WebView的单页面是否可以向前回退.
     */
    protected boolean canGoBack() {
        return mWebViewAgent != null && mWebViewAgent.canGoBack();
    }

    /**
     * WebView返回上一个页面
     */
    protected void goBack() {
        if (mWebViewAgent != null) {
            mWebViewAgent.goBack();
        }
    }

    /**
     * 停止加载
     */
    protected void stopLoading() {
        if (mWebViewAgent != null) {
            mWebViewAgent.stopLoading();
        }
    }

    /**
     * 加载网页，此处传入的不仅仅可以是url也可以是带有后缀路径的本地地址
     *
     * @param url 网页url
     */
    protected void loadUrl(String url) {
        if (mWebViewAgent != null) {
            // appUrl changes only when the agent exists, so a call made before onResume neither
            // loads a page nor changes the host that shouldOverrideUrlLoading compares against.
            appUrl = url;
            mWebViewAgent.loadUrl(url);
        } else {
            Logger2.getAppLogger().logError("you should load the url after super.onResume()");
        }
    }

    protected void reload() {
        if (mWebViewAgent != null) {
            mWebViewAgent.getWebView().reload();
        }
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
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // 默认全部允许
        result.confirm();
        return true;
    }

    /**
     * Returning false here, as onJsPrompt also does, makes the agent return false as well, which
     * leaves confirm and prompt dialogs to the WebView's own handling.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Inside WebViewAgent, mailto links are opened by the agent's client before this method is
        // called.
        if (!TextUtils.isEmpty(url) && url.startsWith(EMAIL)) {
            return false;
        }
        // 其他网站的网页交给系统浏览器打开，不让它拿到jsbridge
        if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(appUrl).getHost())) {
            // TextUtils.equals treats two null hosts as equal. With appUrl on host A, a link to
            // host B starts an ACTION_VIEW intent and returns true, so this WebView never loads
            // it; a link to host A falls through.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // If no activity can show the link, the failure is only logged and the current
                // page stays.
                Logger2.getAppLogger().logException(e);
            }
            return true;
        }
        // 同一网站的网页处理本地，把事件不抛出
        view.loadUrl(url);
        // The explicit load starts the navigation, and returning true keeps the WebView from
        // starting a second one of its own.
        return true;
    }

    @Override
    public boolean dispatchJsEvent() {
        // js的事件会处理，不往外抛
        return true;
    }

    /**
     * Returning true makes the agent pass shouldOverrideUrlLoading's result to the WebView; false
     * would make the agent return true regardless, as dispatchJsEvent() does for the JS hooks'
     * fallbacks.
     */
    @Override
    public boolean dispatchPageEvent() {
        // 页面的拦截事件会处理，不往外抛
        return true;
    }

    /**
     * 实现此方法如果要写间的默认设置，如Definition,charset,zoom等等,如果需要完全自定义那么返回false
     *
     * @return 是否使用父类的默认Setting
     */
    protected boolean useDefaultWebSetting() {
        return true;
    }

    /**
     * 在重写此方法时，一定先要把 {@link #useDefaultWebSetting()} 返回false，
     * <p>否则此方法不会被调用
     *
     * @param settings 在{@link #useDefaultWebSetting()} 里面返回false后会调用
     */
    protected void setWebSettings(WebSettings settings) {

    }
}
