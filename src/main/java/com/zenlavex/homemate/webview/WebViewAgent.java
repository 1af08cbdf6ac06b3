/*
 * Wraps a WebView created on the application context and added to a given parent container, and
 * forwards its page and JavaScript callbacks to two optional listener interfaces. The private
 * constructor copies the Builder's fields and checks that the context and parent are set. It then
 * creates and attaches the WebView with its clients, and applies the default settings unless the
 * builder turned them off. The navigation helpers check for the null WebView that destroy() leaves
 * behind. Listeners decide the results for URL overrides and JS dialogs only when their dispatch
 * method returns true; otherwise the agent's own fallback applies.
 */
package com.zenlavex.homemate.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.NetworkUtil;

/**
 * WebViewAgent代理，用来为WebView创建一个壳，用来增加想要实现的功能，
 * 包括在容器中添加webview，调用webview等等
 * <p>可以通过注册回调，获取一定的数据
 * <p>只需要通过Builder依次添加上下文和根布局就行
 */
public class WebViewAgent {
    private WebView webView;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    private Context context;
    private ViewGroup parentView;
    /**
     * A relative path appended to the app's files directory for the database and app cache; empty
     * or null selects DEFAULT_CACHE_DIR.
     */
    private String cachePath;
    private boolean wideViewPort;
    private static final String DEFAULT_CACHE_DIR = "/webcache";

    private WebViewClientListener webViewClientListener;
    private WebChromeListener webChromeListener;
    private boolean useDefaultSettings;

    private WebViewAgent() {

    }

    private WebViewAgent(Builder builder) {
        context = builder.context;
        parentView = builder.parentView;
        cachePath = builder.cachePath;
        wideViewPort = builder.wideViewPort;
        webViewClientListener = builder.webViewClientListener;
        webChromeListener = builder.webChromeListener;
        useDefaultSettings = builder.useDefaultSettings;
        // initWebView must run first, because applySettings does nothing while webView is null.
        initWebView();
        applySettings();
    }

    public String getUrl() {
        return cachePath;
    }

    public View getParentView() {
        return parentView;
    }

    public WebView getWebView() {
        return webView;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    /**
     * Be sure the method was to build in {@link #initWebView()}
     *
     * @return WebView Settings.
     */
    public WebSettings getWebSettings() {
        // When wideViewPort is set, the viewport options are reapplied on every call, so they take
        // effect even when applySettings skipped its defaults; after destroy() this returns null.
        if (webView != null) {
            if (wideViewPort) {
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
            return webView.getSettings();
        }
        return null;
    }

    private void initWebView() {
        checkRequiredParams();
        webView = new WebView(context);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the WebView fills its parent in both
        // directions.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        webView.setLayoutParams(params);
        parentView.addView(webView);
        // Each client is built around its listener even when that listener is null; the clients
        // check for null on every callback.
        webViewClient = createWebViewClient(webViewClientListener);
        webChromeClient = createWebChromeClient(webChromeListener);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }

    private void applySettings() {
        if (webView != null && useDefaultSettings) {
            webView.getSettings().setJavaScriptEnabled(true);
            // 高优先级
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // The cache mode is chosen once, at build time: with a network every load bypasses the
            // cache, and without one cached content is used first.
            if (NetworkUtil.isNetworkAvailable(context)) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                // 无网络时，使用缓存
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);
            String dir = context.getFilesDir().getAbsolutePath();
            String cacheDirPath;
            // For example, with no cache path both the database and the app cache go to the files
            // directory plus /webcache; a cache path of /pages gives the files directory plus
            // /pages, so a custom path needs its own leading slash.
            if (TextUtils.isEmpty(cachePath)) {
                cacheDirPath = dir + DEFAULT_CACHE_DIR;
            } else {
                cacheDirPath = dir + cachePath;
            }
            webView.getSettings().setDatabasePath(cacheDirPath);
            webView.getSettings().setAppCachePath(cacheDirPath);
            webView.getSettings().setAppCacheEnabled(true);
            if (wideViewPort) {
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
        }
    }

    /**
     * Called first in initWebView, so a missing context or parent fails with
     * IllegalArgumentException before any WebView is created.
     */
    private void checkRequiredParams() {
        if (context == null) {
            throw new IllegalArgumentException("you have to init the context before use...");
        }
        if (parentView == null) {
            throw new IllegalArgumentException("you have to give a parent to the webview before ues...");
        }
    }

    private WebViewClient createWebViewClient(WebViewClientListener listener) {
        return new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (null != listener) {
                    listener.onLoadResource(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // mailto links are handled here before the listener is asked. The stored
                    // context is the application context, so the intent needs
                    // FLAG_ACTIVITY_NEW_TASK. Any exception while starting it is logged, and true
                    // is still returned so the WebView does not try to load the link itself.
                    if (url.startsWith("mailto:")) {//Open the third party app
                        Logger2.getAppLogger().logVerbose("open app by url:" + url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // 打开第三方应用失败
                    Logger2.getAppLogger().logException(e);
                    return true;
                }
                // With a listener whose dispatchPageEvent() returns true, the listener's result
                // goes back to the WebView. With no listener, or a false dispatch, true is
                // returned and the WebView starts no navigation of its own for that link.
                if (null != listener) {
                    boolean stopPropagation = listener.shouldOverrideUrlLoading(view, url);
                    if (listener.dispatchPageEvent()) {
                        return stopPropagation;
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (null != listener) {
                    listener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (null != listener) {
                    listener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (null != listener) {
                    listener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base WebViewClient implementation, which by default cancels the load, runs
                // before the listener is told of the SSL error.
                super.onReceivedSslError(view, handler, error);
                if (null != listener) {
                    listener.onReceivedSslError(view, handler, error);
                }
            }
        };
    }

    private WebChromeClient createWebChromeClient(WebChromeListener listener) {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (null != listener) {
                    listener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (null != listener) {
                    listener.onReceivedTitle(view, title);
                }
            }

            // Without a listener, or when dispatchJsEvent() is false, the alert is confirmed at
            // once and true is returned, so no dialog appears.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (null != listener) {
                    boolean stopPropagation = listener.onJsAlert(view, url, message, result);
                    if (listener.dispatchJsEvent()) {
                        return stopPropagation;
                    }
                }
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                if (null != listener) {
                    boolean stopPropagation = listener.onJsConfirm(view, url, message, result);
                    if (listener.dispatchJsEvent()) {
                        return stopPropagation;
                    }
                }
                // Confirm and prompt instead fall back to WebChromeClient's default, which returns
                // false and leaves the dialog to the WebView.
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                if (null != listener) {
                    boolean stopPropagation = listener.onJsPrompt(view, url, message, defaultValue, result);
                    if (listener.dispatchJsEvent()) {
                        return stopPropagation;
                    }
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        };
    }

    public void loadUrl(String url) {
        // Empty or null URLs are logged as an error and not loaded.
        if (!TextUtils.isEmpty(url)) {
            Logger2.getCommLogger().logDebug("url:" + url);
            webView.loadUrl(url);
        } else {
            Logger2.getCommLogger().logError("the url is null");
        }
    }

    /**
     * WebView的单页面是否可以向前回退.
     */
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    /**
     * WebView返回上一个页面
     */
    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * 停止加载
     */
    public void stopLoading() {
        if (webView != null)
            webView.stopLoading();
    }

    /**
     * 关闭WebView.
     */
    public void destroy() {
        if (webView != null) {
            Logger2.getAppLogger().logDebug("destroy the webiew");
            // The page is swapped for empty HTML and the history cleared. The WebView is then
            // removed from its current parent and only after that destroyed. The field is nulled,
            // so later calls see no WebView.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }


    public static final class Builder {
        private Context context;
        private ViewGroup parentView;
        private String cachePath;
        private boolean wideViewPort;
        private WebViewClientListener webViewClientListener;
        private WebChromeListener webChromeListener;
        /**
         * Defaults to true, so the agent applies its own settings unless
         * setUseDefaultSettings(false) is called; wideViewPort defaults to false.
         */
        private boolean useDefaultSettings = true;

        public Builder() {
        }

        public Builder setContext(Context context) {
            // save all the time the lifetime of this application
            // in case the activity leak.
            this.context = context.getApplicationContext();
            return this;
        }

        public String getCachePath() {
            return cachePath;
        }

        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public View getParentView() {
            return parentView;
        }

        public Builder setParentView(ViewGroup parentView) {
            this.parentView = parentView;
            return this;
        }

        public Builder setWebViewClientListener(WebViewClientListener webViewClientListener) {
            this.webViewClientListener = webViewClientListener;
            return this;
        }

        public Builder setWebChromeListener(WebChromeListener webChromeListener) {
            this.webChromeListener = webChromeListener;
            return this;
        }

        public Builder setUseDefaultSettings(boolean useDefaultSettings) {
            this.useDefaultSettings = useDefaultSettings;
            return this;
        }

        public Builder setWideViewPort(boolean wideViewPort) {
            this.wideViewPort = wideViewPort;
            return this;
        }

        /**
         * build() creates, attaches and configures the WebView at once, so setContext and
         * setParentView must be called first or the constructor throws.
         */
        public WebViewAgent build() {
            return new WebViewAgent(this);
        }
    }

}
