package com.zenlavex.homemate.webview;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WebViewActivity (a SimpleWebViewActivity) opened with the extras DeviceModelHelper gives it: the page is loaded,
 * the title follows, a load error shows "try again" and trying again loads the page anew.
 * Robolectric's WebView records the loads and hands the client's callbacks on; it fetches no page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsThePageAndRetriesAfterAnError() {
        String url = "http://127.0.0.1:8123/manual.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra(SimpleWebViewActivity.WEB_URL, url);
        intent.putExtra(SimpleWebViewActivity.WEB_TITLE, "Manual");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        RelativeLayout webViewLayout = (RelativeLayout) activity.findViewById(R.id.webViewLayout);
        WebView webView = (WebView) webViewLayout.getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        NavigationBar bar = (NavigationBar) activity.findViewById(R.id.navigationBar);
        assertEquals("Manual", bar.getTitleTextView().getText().toString());

        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host unreachable", url);
        View tryAgain = activity.findViewById(R.id.ll_try_again);
        assertEquals(View.VISIBLE, tryAgain.getVisibility());
        assertEquals(View.GONE, webViewLayout.getVisibility());

        activity.findViewById(R.id.tv_try_again).performClick();
        assertEquals(View.GONE, tryAgain.getVisibility());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.VISIBLE, webViewLayout.getVisibility());
    }

    /** A link to another page of the same site opens in the screen; a link to another site opens in the phone's browser. */
    @Test
    public void linksToOtherSitesOpenInTheBrowser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra(SimpleWebViewActivity.WEB_URL, "http://127.0.0.1:8123/manual.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) ((RelativeLayout) activity.findViewById(R.id.webViewLayout)).getChildAt(0);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:8123/faq.html"));
        assertEquals("http://127.0.0.1:8123/faq.html", shadowOf(webView).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(webView, "http://other.example/page.html"));
        assertEquals("http://127.0.0.1:8123/faq.html", shadowOf(webView).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/page.html", browser.getDataString());
    }
}
