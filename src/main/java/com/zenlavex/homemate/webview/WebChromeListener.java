/*
 * Callbacks that WebViewAgent's WebChromeClient forwards: progress and title changes, and the
 * JavaScript alert, confirm and prompt dialogs. The dialog methods' return values reach the
 * WebView only when dispatchJsEvent() returns true; otherwise the agent applies its own fallback.
 */
package com.zenlavex.homemate.webview;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

/**
 * 需要功能的类型，可以获取交换数据，包括alert，confirm，prompt的回调
 */
public interface WebChromeListener {
    void onProgressChanged(WebView view, int newProgress);

    void onReceivedTitle(WebView view, String title);

    boolean onJsAlert(WebView view, String url, String message, JsResult result);

    boolean onJsConfirm(WebView view, String url, String message, JsResult result);

    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    /**
     * @return true is to dispatch the js event, false is not
     */
    boolean dispatchJsEvent();
}
