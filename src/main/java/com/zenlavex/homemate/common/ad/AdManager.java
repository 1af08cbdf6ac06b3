/*
 * Fetches a user's ad configuration over HTTP, caches the raw reply through AdInfoStore, and
 * starts an ImageLoader download of the ad image when the reply differs from the cached one.
 * requestAd starts the asynchronous GET. On success, handleResponse parses the body, notifies the
 * listener, reads the previous cached info before overwriting it, and passes both to needsUpdate.
 * The static helpers answer display questions by combining the "ads_on" and "ads_time" values from
 * the language-specific start text with the cached ADInfo of the current user.
 */
package com.zenlavex.homemate.common.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.image.ImageLoadingListener;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.LanguageUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告管理类，主要用于实现广告请求与显示逻辑
 *
 */

public class AdManager {
    private static final String ADS_ON_KEY = "ads_on";

    /**
     * Replaced on every requestAd call, so cancelRequest only reaches requests started by the most
     * recent client.
     */
    private AsyncHttpClient httpClient;
    private Context context;
    /**
     * Set by requestAd and read later in the response callback to pick the cache key, so the
     * callback uses the user of the latest request.
     */
    private String userId;
    private AdInfoListener listener;
    private static final String ADS_TIME_KEY = "ads_time";
    /**
     * Passed to AsyncHttpClient.setTimeout and equal to 10 seconds.
     */
    private static final int TIMEOUT_MS = 10000;

    public AdManager(Context context) {
        this.context = context;
    }

    public void setListener(AdInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Cancels this context's requests and interrupts any that are running; before the first
     * requestAd there is no client, so nothing happens.
     */
    public void cancelRequest() {
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }

    /**
     * Without a current user id no request is made, so neither the cache nor the listener is
     * touched.
     */
    public void requestAd(int imageSize) {
        userId = UserAccountStore.getCurrentUserId(context);
        if (TextUtils.isEmpty(userId)) {
            Logger2.getCommLogger().e("\u83b7\u53d6\u4e0d\u5230userId");
            return;
        }

        httpClient = new AsyncHttpClient();
        httpClient.setTimeout(TIMEOUT_MS);

        RequestParams paramMap = new RequestParams();
        paramMap.put("userId", userId);
        paramMap.put("imageSize", imageSize);

        // homemate.http.baseUrl (the app's HTTP server setting, as in UpgradeApi) replaces the
        // default host when it is set.
        String baseUrl = System.getProperty("homemate.http.baseUrl", "https://ads.example/");
        String url = baseUrl + (baseUrl.endsWith("/") ? "" : "/") + "getAdvInfo";

        // Used only for the debug log; the GET itself receives url and paramMap separately.
        String uriAPI = AsyncHttpClient.getUrlWithQueryString(true, url, paramMap);
        Logger2.getCommLogger().d("params:" + paramMap + ",url:" + uriAPI);
        httpClient.get(context, url, paramMap, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Decodes with the platform default charset; an empty body returns early and
                // leaves the cache as it was.
                String content = new String(response);
                Logger2.getCommLogger().d("response:" + content);
                if (content.length() == 0) {
                    return;
                }
                try {
                    handleResponse(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().e(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Logger2.getCommLogger().e("statusCode:" + statusCode);
            }
        });
    }

    /**
     * A reply that fails to parse, or that carries a nonzero error code, is dropped without
     * notifying the listener or writing the cache.
     */
    private void handleResponse(String content) throws JSONException {
        ADInfo newADInfo = parseAdInfo(content);
        if (newADInfo == null) {
            Logger2.getCommLogger().e("\u65e0\u6cd5\u89e3\u6790\u5e7f\u544a\u4fe1\u606f");
            return;
        }

        int errorCode = newADInfo.getErrorCode();
        if (errorCode == 0) {
            if (listener != null) {
                listener.onAdInfoReceived(newADInfo);
            }

            // Read before saveAdInfo overwrites the entry, so needsUpdate compares the new reply
            // with the previously cached one rather than with itself.
            ADInfo oldADInfo = AdInfoStore.getAdInfo(context, userId);
            AdInfoStore.saveAdInfo(context, userId, content);
            handleNewAdInfo(newADInfo, oldADInfo);//服务器返回的ADInfo不为空且errorCode为0的时候就应该处理下载逻辑
        }
    }


    private void handleNewAdInfo(ADInfo newADInfo, ADInfo oldADInfo) {
        Logger2.getCommLogger().d("newADInfo:" + newADInfo + "\noldADInfo:" + oldADInfo);
        if (needsUpdate(newADInfo, oldADInfo)) {//服务器获取的广告信息为空，则不需要更新
            String url = newADInfo.getImage();
            Logger2.getCommLogger().w("\u9700\u8981\u4e0b\u8f7d\u542f\u52a8\u9875\u56fe\u7247\uff0c\u5f00\u59cb\u4e0b\u8f7d:" + url);
            // The listener callbacks only log the image URI; no bitmap is kept or shown here.
            ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    Logger2.getCommLogger().d(s);
                }

                @Override
                public void onLoadingFailed(String s, View view, Throwable throwable) {
                    Logger2.getCommLogger().w(s);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    Logger2.getCommLogger().i(s);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    Logger2.getCommLogger().w(s);
                }
            });
        } else {
            Logger2.getCommLogger().i("\u4e0d\u9700\u8981\u4e0b\u8f7d\u542f\u52a8\u9875\u56fe\u7247");
        }
    }

    /**
     * Reads the "ads_time" integer from the start-text JSON of the settings row that matches
     * AppConstants.FACTORY and the activity's language. A missing row, empty text, invalid JSON or
     * absent key all give 0, and {"ads_time":3} gives 3.
     */
    public int getAdTime(Activity activity) {
        AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
        AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.FACTORY, LanguageUtil.getLanguage(activity));
        if (appSettingLanguage != null){
            String startTxt = appSettingLanguage.getStartTxt();
            if (!IdValidator.isEmpty(startTxt)){
                try {
                    JSONObject jsonObject = new JSONObject(startTxt);
                    int adTime = jsonObject.optInt(ADS_TIME_KEY,0);
                    return adTime;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * 是否需要下载广告图片
     *
     * @param newInfo 服务器返回的ADInfo
     * @param oldInfo 本地保存的ADInfo
     * @return true 需要下载广告图片
     */
    private boolean needsUpdate(ADInfo newInfo, ADInfo oldInfo) {
        // Example: cached image "a.png" with updateTime 5, and a new reply with showAdv true and
        // image "b.png", gives true. The same image with the same updateTime gives false. showAdv
        // false always gives false. An empty new image with a changed updateTime still gives true.
        if (newInfo != null) {
            boolean showAdv = newInfo.isShowAdv();
            if (showAdv && oldInfo == null) {//广告开关动作开设置为显示，并且本地没有保存过广告信息
                return true;
            } else if (showAdv && oldInfo != null) {
                String imgUrl = newInfo.getImage();
                if ((!TextUtils.isEmpty(imgUrl) && !imgUrl.equals(oldInfo.getImage())) ||
                        newInfo.getUpdateTime() != oldInfo.getUpdateTime()) {//图片url 不为空且两次请求获得的url不一致，或更新时间不同

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 解析广告信息
     *
     * @param content 原始数据
     * @return ADInfo 广告信息
     */
    public static ADInfo parseAdInfo(String content) {
        ADInfo adInfo = null;
        if (TextUtils.isEmpty(content)) {
            return adInfo;
        }
        // Both catch blocks log and fall through to return null, so callers only need a null
        // check.
        try {
            Gson gson = new Gson();
            adInfo = gson.fromJson(content, new TypeToken<ADInfo>() {
            }.getType());
            Logger2.getCommLogger().d("adInfo:" + adInfo);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().e(e);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().e(e);
        }
        return adInfo;
    }

    /**
     * 广告开关
     */
    public static boolean isAdsOn(Context context) {
        // Ads are on only when the start text holds "ads_on":1. Any other value, the default 0, a
        // missing settings row or invalid JSON leave them off.
        AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
        AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.FACTORY, LanguageUtil.getLanguage(context));
        Logger2.getCommLogger().d(appSettingLanguage);
        boolean adsOn = false;
        if (appSettingLanguage != null) {
            String startTxt = appSettingLanguage.getStartTxt();
            if (!IdValidator.isEmpty(startTxt)) {
                try {
                    JSONObject jsonObject = new JSONObject(startTxt);
                    adsOn = (jsonObject.optInt(ADS_ON_KEY, 0) == 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return adsOn;
    }

    public static boolean isTargetUser(Context context) {
        // Only users in a Chinese locale can be targets; for any other locale the cache is not
        // read. A user with nothing cached also gives false.
        boolean isZhLanguage = LanguageUtil.isZhLocale();
        boolean isTargetUser = false;
        if (isZhLanguage) {
            ADInfo adInfo = AdInfoStore.getAdInfo(context, UserAccountStore.getCurrentUserId(context));
            if (adInfo != null) {
                isTargetUser = adInfo.isTarget();
            }
        }
        return isTargetUser;
    }

    /**
     * 是否显示广告
     *
     * @return true 显示广告
     */
    public static boolean isAdShown(Context context) {
        // Requires both the local "ads_on" switch and the showAdv flag of the current user's
        // cached reply; with no cached reply the result is false.
        if (context != null && isAdsOn(context)) {
            ADInfo adInfo = AdInfoStore.getAdInfo(context, UserAccountStore.getCurrentUserId(context));
            return isShowAdv(adInfo);
        }

        return false;
    }

    public static boolean isShowAdv(ADInfo adInfo) {
        return adInfo != null && adInfo.isShowAdv();//广告动作开关状态为显示
    }

    public static boolean isDisplayable(ADInfo adInfo) {
        // isShowAdv rejects null first, so getUrl is only reached on a non-null info.
        return isShowAdv(adInfo) && !TextUtils.isEmpty(adInfo.getUrl());
    }
}
