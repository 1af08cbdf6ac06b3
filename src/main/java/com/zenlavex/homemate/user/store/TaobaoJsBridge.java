/*
 * Receives calls from JavaScript in a web page and turns them into native actions. Product-detail
 * and cart requests first make sure the Alibaba trade SDK is initialized, starting an asynchronous
 * init if none is running. They then build the page object and hand it, with default show
 * parameters, to every callback in the ListenerRegistry set. Page HTML sent from the script is
 * parsed with Jsoup to pull a description and the first image, which go to the same callbacks. A
 * binding result arrives as JSON and either closes the activity or shows the error text.
 */
package com.zenlavex.homemate.user.store;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.event.HomeNavigator;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 网页JS桥梁，实现两端通信
 */
public class TaobaoJsBridge {

    /**
     * Used only by gotoPlatformDetail, to show strings and close the screen after a successful
     * binding.
     */
    private Activity activity;

    public TaobaoJsBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void linkToTaobao(String url) {
        Logger2.getStoreLogger().logInfo("JS展示商品详情");
        initAndShowDetail(url);
    }

    @JavascriptInterface
    public void gotoAddPersonalVoice() {
        Logger2.getCommLogger().logAddVoice();
        // Navigates directly instead of going through the registered callbacks, unlike
        // gotoPersonalVoice.
        HomeNavigator.navigateTo(2);
    }

	/**
	 * 初始化并打开商品详情页
	 * 
	 * @param goodsUrl 商品链接
	 */
    private void initAndShowDetail(final String goodsUrl) {
        Logger2.getStoreLogger().logInfo("展示商品详情");
        // Three cases: if the SDK is already initialized the page is requested at once; if it is
        // idle an init starts and the page is requested from its success callback; while an init
        // is running nothing happens for this call.
        if (AlibcTradeSDK.initState.isInitialized()) {
            showDetailPage(goodsUrl);
        } else if (!AlibcTradeSDK.initState.isInitializing()) {
            AlibcTradeCommon.turnOffDebug();
            // goodsUrl is final so the success callback can capture it; on failure only an error
            // is logged and no page is requested.
            AlibcTradeSDK.asyncInit(ViHomeProApp.getInstance(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    showDetailPage(goodsUrl);
                }

                @Override
                public void onFailure(int i, String s) {
                    Logger2.getStoreLogger().logError("淘宝SDK初始化失败");
                }
            });
        }
    }

    private void showDetailPage(String url) {
        // A new map is built for each request; all callbacks for that request receive this same
        // instance.
        Map<String, String> trackParams = new HashMap();
        trackParams.put("isv_code", "appisvcode");
        AlibcBasePage alibcDetailPage = new AlibcDetailPage(url);
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Auto);//可选参数
        // Null taoke parameters are passed on as they are, so callbacks must accept null here.
        AlibcTaokeParams alibcTaokeParams = null;//可选参数
        // 通过接口获取到回调列表进行遍历
        Set<TaobaoActionCallback> callbackList = ListenerRegistry.getInstance().getListeners();
        if (CollectionUtils.isNotEmpty(callbackList)) {
            for (TaobaoActionCallback callback : callbackList) {
                if (callback != null) {
                    callback.onDetailPageRequested(alibcDetailPage, showParams, alibcTaokeParams, trackParams);
                }
            }
        }
    }

    @JavascriptInterface
    public void gotoShoppingCar() {
        Logger2.getStoreLogger().logInfo("JS淘宝购物车");
        // Same init handling as initAndShowDetail: the page is requested now if ready, after an
        // async init if idle, and not at all if an init is already in progress.
        if (AlibcTradeSDK.initState.isInitialized()) {
            showCartPage();
        } else if (!AlibcTradeSDK.initState.isInitializing()) {
            AlibcTradeSDK.asyncInit(ViHomeProApp.getInstance(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    showCartPage();
                }

                @Override
                public void onFailure(int i, String s) {
                    Logger2.getStoreLogger().logError("淘宝SDK初始化失败");
                }
            });
        }
    }

    @JavascriptInterface
    public void gotoPersonalVoice() {
        Logger2.getStoreLogger().logInfo("跳转个性化说法");
        // 通过接口获取到回调列表进行遍历
        Set<TaobaoActionCallback> callbackList = ListenerRegistry.getInstance().getListeners();
        if (CollectionUtils.isNotEmpty(callbackList)) {
            for (TaobaoActionCallback callback : callbackList) {
                if (callback != null) {
                    callback.onPersonalVoiceRequested();
                }
            }
        }
    }

    private void showCartPage() {
        Map<String, String> trackParams = new HashMap();
        trackParams.put("isv_code", "appisvcode");
        //AlibcMyCartsPage实例
        AlibcBasePage alibcMyCartsPage = new AlibcMyCartsPage();

        AlibcShowParams showParams = new AlibcShowParams(OpenType.Auto);//可选参数
        AlibcTaokeParams alibcTaokeParams = null;//可选参数
        // 通过接口获取到回调列表进行遍历
        Set<TaobaoActionCallback> callbackList = ListenerRegistry.getInstance().getListeners();
        if (CollectionUtils.isNotEmpty(callbackList)) {
            for (TaobaoActionCallback callback : callbackList) {
                if (callback != null) {
                    callback.onCartPageRequested(alibcMyCartsPage, showParams, alibcTaokeParams, trackParams);
                }
            }
        }
    }

    /**
     * The script passes the page's HTML; parsing and callback delivery both run synchronously
     * inside this call.
     */
    @JavascriptInterface
    public void showSource(String html) {
        notifyPageSource(html);
    }

    /**
     * 解析html 获取商品图片、商品描述（该方法用的是html的解析器Jsoup来解析）
     *
     * @param content html的内容
     */
    private void notifyPageSource(String content) {
        Document doc = Jsoup.parse(content);
        String goodDesc = extractDescription(doc);
        // Both values default to an empty string when their element is missing, and Jsoup's attr
        // returns an empty string for an absent attribute, so callbacks get non-null strings.
        String image = extractFirstImage(doc);
        // 通过接口获取到回调列表进行遍历
        Set<TaobaoActionCallback> callbackList = ListenerRegistry.getInstance().getListeners();
        if (CollectionUtils.isNotEmpty(callbackList)) {
            for (TaobaoActionCallback callback : callbackList) {
                if (callback != null) {
                    callback.onSourceParsed(goodDesc, image);
                }
            }
        }
    }

    /**
     * 获取商品描述
     *
     * @param doc
     * @return 商品描述
     */
    private String extractDescription(Document doc) {
        String goodDesc = "";
        if (doc != null) {
            // Only the first description meta tag counts; with two such tags, the first one's
            // content attribute is returned.
            Elements allElements = doc.select("meta[name=description]");
            if (allElements != null && allElements.size() > 0) {
                goodDesc = allElements.get(0).attr("content");
            }
        }
        return goodDesc;
    }

    /**
     * 获取商品主图（默认取的是html中的第一张图片）
     *
     * @param doc
     * @return 商品主图
     */
    private String extractFirstImage(Document doc) {
        String image = "";
        if (doc != null) {
            // Takes the first img in document order as the main product image; the src value is
            // returned exactly as written, relative or absolute.
            Elements allElements = doc.getElementsByTag("img");
            if (allElements != null && allElements.size() > 0) {
                image = allElements.get(0).attr("src");
                Logger2.getStoreLogger().logInfo("图片地址：" + image);
            }
        }
        return image;
    }

    @JavascriptInterface
    public void gotoPlatformDetail(String resultJson) { // 绑定返回
        Logger2.getPlatformLogger().logInfo("绑定结果返回---> " + resultJson);
        try {
            JSONObject jsonObj = new JSONObject(resultJson);
            // optInt yields 0 when status is missing or cannot be read as a number, so such a
            // result counts as success.
            int status = jsonObj.optInt("status");
            if (status == 0) {
                ToastUtil.showToast(activity.getString(R.string.binging_success));
                if (activity != null) {
                    activity.finish();
                }
            } else {
                // optString yields an empty string when errorMsg is absent, so the toast may be
                // blank.
                ToastUtil.showToast(jsonObj.optString("errorMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
