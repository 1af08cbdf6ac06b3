/*
 * Holds fixed page and service addresses and builds request URLs on BASE_URL, which the
 * homemate.baseUrl system property can override. buildApiUrl joins an endpoint name to BASE_URL
 * and hands the query to appendQueryParams. buildGetTokenUrl and buildRegisterUrl wrap it for
 * single-parameter calls, and requestAccessToken and requestRegisterCode send those URLs through
 * HMHttpRequest and pick one field out of the JSON reply. getServerBaseUrl swaps the default host
 * for the current user's domain, and both request methods return null on failure instead of
 * throwing.
 */
package com.zenlavex.homemate.core;

import android.net.Uri;
import android.text.TextUtils;

import com.zenlavex.homemate.data.UserHostRegistry;
import com.zenlavex.homemate.model.base.HMHttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.zenlavex.homemate.common.log.Logger2;

/**
 * Custom domainName and url.
 * <p>
 * 默认使用的是服务器地址。
 */
public class UrlConfig {

    /**
     * These per-language help pages are fixed strings and do not follow BASE_URL or its override.
     */
    public static final String SMOKE_EN_PAGE_URL = "http://downloads.vendor.example/thirdparty/partner/smoke_en.html";
    public static final String SMOKE_ES_PAGE_URL = "http://downloads.vendor.example/thirdparty/partner/smoke_es.html";
    public static final String SMOKE_FR_PAGE_URL = "http://downloads.vendor.example/thirdparty/partner/smoke_fr.html";
    public static final String SMOKE_PT_PAGE_URL = "http://downloads.vendor.example/thirdparty/partner/smoke_pt.html";
    public static final String SMOKE_PT_BR_PAGE_URL = "http://downloads.vendor.example/thirdparty/partner/smoke_pt-BR.html";
    public static final String TEMP_HUM_DE_PAGE_URL = "http://downloads.vendor.example/thirdparty/partner/temp_hum_de.html";
    public static final String TEMP_HUM_EN_PAGE_URL = "http://downloads.vendor.example/thirdparty/partner/temp_hum_en.html";
    public static final String TEMP_HUM_ES_PAGE_URL = "http://downloads.vendor.example/thirdparty/partner/temp_hum_es.html";
    public static final String TEMP_HUM_FR_PAGE_URL = "http://downloads.vendor.example/thirdparty/partner/temp_hum_fr.html";
    public static final String TEMP_HUM_PT_PAGE_URL = "http://downloads.vendor.example/thirdparty/partner/temp_hum_pt.html";
    public static final String TEMP_HUM_PT_BR_PAGE_URL = "http://downloads.vendor.example/thirdparty/partner/temp_hum_pt-BR.html";
    public static final String FORMALDEHYDE_PAGE_URL = "https://api.vendor.example/about/formaldehyde.html";

    /**
     * 365 share url format.
     */
    public static final String SOFTWARE_365_SHARE_URL_FORMAT = "http://www.vendor.example/software/365.html?id=%d&content=%s";
    /**
     * 365 url format.
     */
    public static final String SOFTWARE_365_URL_FORMAT = "http://www.vendor.example/software/365.html?id=%d";
    public static final String APARCAR_BASE_URL = "https://parking.vendor.example/parking/v1";
    public static final String HOMEMATE2_BASE_URL = "http://api2.vendor.example/";
    /**
     * 广告信息。
     */
    public static final String ADV_INFO_URL = "https://api.vendor.example/getAdvInfo";
    /**
     * Host part of the default BASE_URL that getServerBaseUrl replaces; if the property points
     * BASE_URL at an address without this host, the replace changes nothing.
     */
    private static final String HOST_NAME = "api.vendor.example";
    public static final String INTERCOM_URL = "https://app.vendor.example/commercial/intercom";
    public static final String MIXPAD_BASE_URL = "https://app.vendor.example/mixpad/";
    /**
     * The system property homemate.baseUrl, when set, points the app at another server (the
     * stand-in server of a local run); otherwise the vendor's address.
     */
    public static final String BASE_URL = System.getProperty("homemate.baseUrl", "https://api.vendor.example/");

    /**
     * Built once, when the class is initialized, from BASE_URL, so the property must be set before
     * UrlConfig is first used; these pages keep the default host and never take the user's domain
     * from getServerBaseUrl.
     */
    public static final String TEMP_HUM_CN_URL = BASE_URL + "temp_hum_cn.html";
    public static final String TEMP_HUM_ZH_URL = BASE_URL + "temp_hum_zh.html";
    public static final String TEMP_HUM_EN_URL = BASE_URL + "temp_hum_en.html";

    public static final String SMOKE_CN_URL = BASE_URL + "smoke_cn.html";
    public static final String SMOKE_ZH_URL = BASE_URL + "smoke_zh.html";
    public static final String SMOKE_EN_URL = BASE_URL + "smoke_en.html";

    public static final String CO_CN_URL = BASE_URL + "co_cn.html";
    public static final String CO_ZH_URL = BASE_URL + "co_zh.html";
    public static final String CO_EN_URL = BASE_URL + "co_en.html";

    public static final String GAS_CN_URL = BASE_URL + "gas_cn.html";
    public static final String GAS_ZH_URL = BASE_URL + "gas_zh.html";
    public static final String GAS_EN_URL = BASE_URL + "gas_en.html";

    public static final String WATER_CN_URL = BASE_URL + "water_cn.html";
    public static final String WATER_ZH_URL = BASE_URL + "water_zh.html";
    public static final String WATER_EN_URL = BASE_URL + "water_en.html";

    public static final String BUTTON_CN_URL = BASE_URL + "button_cn.html";
    public static final String BUTTON_ZH_URL = BASE_URL + "button_zh.html";
    public static final String BUTTON_EN_URL = BASE_URL + "button_en.html";

    public static final String COCO_FAQ_CN_URL = "https://www.vendor.example/software/COCOFAQ_CN.html";
    public static final String COCO_FAQ_ZH_URL = "https://www.vendor.example/software/COCOFAQ_ZH.html";
    public static final String COCO_FAQ_EN_URL = "https://www.vendor.example/software/COCOFAQ_EN.html";
    public static final String COCO_FAQ_DE_URL = "https://www.vendor.example/software/COCOFAQ_DE.html";

    public static final String SMOKE_DE_PAGE_URL = "http://downloads.vendor.example/thirdparty/partner/smoke_de.html";

    /**
     * 构建获取host的url
     *
     * @param source   Application source.
     * @param idc      IDC.
     * @param country  Country.
     * @param state    state
     * @param city     city
     * @param userName userName
     * @return host url.
     */
    public static String buildHostUrl(String source, int idc, String country, String state, String city, String userName) {
        // A null country, state, city or userName becomes an empty value, so every key always
        // appears; e.g. source "app", idc 1 and all other fields null give the query
        // source=app&idc=1&country=&state=&city=&userName=.
        return BASE_URL + "getHost?source=" + Uri.encode(source) + "&idc=" + idc
                + "&country=" + Uri.encode(country == null ? "" : country)
                + "&state=" + Uri.encode(state == null ? "" : state)
                + "&city=" + Uri.encode(city == null ? "" : city)
                + "&userName=" + Uri.encode(userName == null ? "" : userName);
    }

    /**
     * 获取token
     *
     * @param familyId 家庭id
     * @return 请求
     */
    public static String buildGetTokenUrl(String familyId) {
        // The id goes into the query unencoded through appendQueryParams.
        Map<String, String> params = new HashMap<String, String>();
        params.put("familyId", familyId);
        return buildApiUrl("getToken", params);
    }

    /**
     * 用于获取手机号注册的验证码
     *
     * @param verifyPhone 手机号
     * @return 请求
     */
    public static String buildRegisterUrl(String verifyPhone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", verifyPhone);
        return buildApiUrl("regist", params);
    }

    /**
     * 构建url。
     *
     * @param apiName 接口名
     * @param params  参数
     * @return 请求
     */
    public static String buildApiUrl(String apiName, Map<String, String> params) {
        // The endpoint is appended to BASE_URL, not to getServerBaseUrl, so these URLs always use
        // the default or overridden host rather than the user's domain.
        return appendQueryParams(BASE_URL + apiName, params);
    }

    /**
     * Appends "?" and then key=value pairs joined by "&", counting the pairs written so that no
     * separator follows the last one. Keys and values are appended exactly as given, and pair
     * order follows HashMap iteration, which is unspecified. An empty map leaves a trailing "?";
     * {a=1, b=2} gives either ?a=1&b=2 or ?b=2&a=1.
     */
    public static String appendQueryParams(String importUrl, Map<String, String> params) {
        StringBuffer url = new StringBuffer();
        url.append(importUrl);
        url.append("?");
        int t = 0;
        int size = params.size();
        for (String key : params.keySet()) {
            String value = params.get(key);
            url.append(key);
            url.append("=");
            url.append(value);
            t += 1;
            if (size > t) {
                url.append("&");
            }
        }
        return url.toString();
    }

    /**
     * 取当前Domain地址
     *
     * @return 用户域名地址
     */
    public static String getServerBaseUrl() {
        // A non-empty registry entry is used as a host name and put in place of HOST_NAME, keeping
        // the scheme and trailing slash; null or empty falls back to BASE_URL unchanged.
        String domainName = UserHostRegistry.getCurrentUser();
        if (!TextUtils.isEmpty(domainName)) {
            return BASE_URL.replace(HOST_NAME, domainName);
        } else {
            return BASE_URL;
        }
    }

    /**
     * Fetches a token for familyId and returns the value at result.data.accessToken in the reply.
     * Any exception, including a reply that is not JSON or a missing level, is logged and gives
     * null.
     */
    public static String requestAccessToken(String familyId) {

        try {
            //获取服务器的accessToken。
            HMHttpRequest<JSONObject> getAccessTokenRequest = new HMHttpRequest<JSONObject>();
            getAccessTokenRequest = getAccessTokenRequest.get(buildGetTokenUrl(familyId));
            String response = getAccessTokenRequest.getRawData();
            JSONObject jsonObject = new JSONObject(response);

            jsonObject = jsonObject.getJSONObject("result");
            jsonObject = jsonObject.getJSONObject("data");

            return jsonObject.getString("accessToken");

        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * Returns result.code from the reply, one level shallower than the token path; any failure is
     * logged and gives null.
     */
    public static String requestRegisterCode(String verifyPhone) {
        try {
            //请求注册的验证码
            HMHttpRequest<JSONObject> getRegisterCodeRequest = new HMHttpRequest<JSONObject>();
            getRegisterCodeRequest = getRegisterCodeRequest.get(buildRegisterUrl(verifyPhone));
            String registerCodeResponse = getRegisterCodeRequest.getRawData();
            JSONObject registerCodeJsonObject = new JSONObject(registerCodeResponse);
            registerCodeJsonObject = registerCodeJsonObject.getJSONObject("result");
            return registerCodeJsonObject.getString("code");
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }
}
