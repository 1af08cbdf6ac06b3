package com.zenlavex.homemate.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * 需要功能的类型，可以获取交换数据，包括页面状态和重定向url的回调
 */
public interface WebViewClientListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onLoadResource(WebView view, String url);

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

    /**
     * @return true is to control the url, false is let it to deal by itself
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    /**
     * @return true is to dispatch this event, else is let to control by yourself
     */
    boolean dispatchPageEvent();
}
