/*
 * Builds a GET URL carrying the user name, push token, coordinates, place names, current family id
 * and time offsets, and sends it with a 6-second timeout. The JSON reply's errorCode and
 * errorMessage are passed to the abstract onUploadLocationResult. An empty body, unparsable JSON
 * or a missing errorCode field is reported as code 1. A transport failure is reported as 10258.
 */
package com.zenlavex.homemate.model;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.StringUtil;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 上传定位到服务器
 */
public abstract class LocationUploadRequest {
    private final static String TAG = "dg";

    /**
     * 上传经纬度到服务器
     *
     * @param userName   手机号或邮箱
     * @param token      推送token
     * @param longitude  经度
     * @param latitude   纬度
     * @param country    国家
     * @param state      省
     * @param city       市
     * @param timeOffset 时间差
     * @param zoneOffset 时区
     */
    public void uploadLocation(String userName, final String token, final String longitude, final String latitude, final String country,
                               final String state, final String city, final int timeOffset, final int zoneOffset) {
        if (!StringUtil.isEncoded(userName)) {
            try {
                userName = URLEncoder.encode(userName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // familyId is read from FamilyManager at call time rather than passed in as a parameter.
        // homemate.http.baseUrl (the app's HTTP server setting, as in UpgradeApi) replaces the
        // default host when it is set.
        String baseUrl = System.getProperty("homemate.http.baseUrl", "https://api.example/");
        String uri = baseUrl + (baseUrl.endsWith("/") ? "" : "/") + "uploadLocation?userName=" + userName + "&token=" + token +
                "&longitude=" + longitude + "&latotide=" + latitude + "&country=" + encodeParam(country) + "&familyId=" + FamilyManager.getCurrentFamilyId() +
                "&city=" + encodeParam(city) + "&state=" + encodeParam(state) + "&timeOffset=" + timeOffset + "&zoneOffset=" + zoneOffset;
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(6000);
        // All values already travel in the query string, so the request params are empty.
        httpClient.get(uri, new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the bytes with the platform default charset.
                String responseStr = new String(responseBody);
                Logger2.getCommDebugLogger().logInfo(responseStr);
                // Starts as 1, so any reply without a readable errorCode is reported as failure
                // code 1. A parsed errorCode is kept even if reading errorMessage then throws.
                int errorCode = 1;
                String errorMessage = "";
                if (responseStr.length() == 0) {
                    onUploadLocationResult(errorCode, errorMessage);
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                }
                if(jsonObject != null) {
                    try {
                        errorCode = jsonObject.getInt("errorCode");
                        errorMessage = jsonObject.getString("errorMessage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger2.getCommDebugLogger().logException(e);
                    }
                }
                onUploadLocationResult(errorCode, errorMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger2.getNetworkLogger().logInfo("接口访问失败，statusCode为：" + error.getMessage());
                // Any transport or HTTP failure is reported as 10258 with an empty message;
                // statusCode is not passed on.
                onUploadLocationResult(10258, "");
            }
        });
    }

    /**
     * 上传经纬度到服务器的响应
     */
    public abstract void onUploadLocationResult(final int errorCode, final String errorMessage);

    /**
     * Returns null for null input, which the caller's string concatenation turns into the text
     * "null". "São Paulo" becomes "S%C3%A3o+Paulo". If encoding throws, the raw value is returned.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }


}
