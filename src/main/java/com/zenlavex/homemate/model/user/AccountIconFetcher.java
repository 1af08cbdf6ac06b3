/*
 * Fetches the URL of an account's icon from the server with an asynchronous HTTP POST and reports
 * it through the abstract onIconResult. fetchAccountIcon reads the stored server session id and
 * passes it, with the app source, to postAccountIconRequest. postAccountIconRequest builds the
 * endpoint from the base-URL property, posts the form fields and parses the JSON reply in the
 * response handler. Each handler path calls onIconResult once: an empty body, a parsed or
 * unparseable reply, or a transport failure. The client is kept in a field so that cancelRequests
 * can stop the request that was started last.
 */
package com.zenlavex.homemate.model.user;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.prefs.SessionIdStore;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用获取账号Icon图片接口,获取图片url
 *
 */
public abstract class AccountIconFetcher {

    /**
     * Replaced on every postAccountIconRequest call, so cancelRequests reaches only the most
     * recent request's client; it stays null until the first post, which cancelRequests checks
     * for.
     */
    private AsyncHttpClient client;

    /**
     * 去服务器获取图片
     *
     * @param userName 注册手机号或者邮箱
     */
    public void fetchAccountIcon(String userName) {
        // The session id is read from stored preferences at call time, so a later login change is
        // picked up on the next fetch.
        String sessionId = SessionIdStore.getServerSessionId(ViHomeApplication.getContext());
        postAccountIconRequest(AppConstants.APP_SOURCE, userName, sessionId);
    }

    /**
     * Post请求获取ICon图片
     *
     * @param source    来源
     * @param userName  注册手机号或者邮箱
     * @param sessionId 服务器SessionId
     */
    public void postAccountIconRequest(String source, String userName, String sessionId) {
        // homemate.http.baseUrl (the app's HTTP server setting, as in UpgradeApi) replaces the
        // default host when it is set.
        String baseUrl = System.getProperty("homemate.http.baseUrl", "https://service.example/");
        String url = baseUrl + (baseUrl.endsWith("/") ? "" : "/") + "getAccountIcon";
        RequestParams params = new RequestParams();
        // A fresh client per call means earlier in-flight requests can no longer be cancelled
        // through this object.
        client = new AsyncHttpClient();
        // The timeout is in milliseconds, here 20 seconds.
        client.setTimeout(20 * 1000);
        params.put("source", source);
        params.put("userName", userName);
        params.put("sessionId", sessionId);
        // sessionId 不写入日志
        Logger2.getCommDebugLogger().logDebug("params:source=" + source + ",userName=" + userName);

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The bytes are decoded with the platform default charset.
                String jsonString = new String(responseBody);
                Logger2.getCommDebugLogger().logInfo(jsonString);
                // An empty body is reported as errorCode 1 with an empty url and message, without
                // attempting a parse.
                if (jsonString.length() == 0) {
                    onIconResult("", 1, "");
                    return;
                }
                // These defaults survive a body that is not JSON. If "errorCode" parses but "file"
                // is missing, the parsed code and message are kept while the url stays empty.
                int errorCode = 1;
                String jsonResult = "";
                String errorMessage = "";
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                }
                if (jsonObject != null) {
                    try {
                        // getInt throws when "errorCode" is absent, so all defaults stay. If only
                        // "errorMessage" is absent, getString throws after the code and url were
                        // set, so those are kept and the message stays "".
                        errorCode = jsonObject.getInt("errorCode");
                        jsonResult = jsonObject.optString("file", "");
                        errorMessage = jsonObject.getString("errorMessage");
                        Logger2.getCommDebugLogger().logInfo(errorMessage);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger2.getCommDebugLogger().logException(e);
                    }
                }
                onIconResult(jsonResult, errorCode, errorMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                Logger2.getCommDebugLogger().logInfo("接口访问失败，statusCode为：" + statusCode);
                // Any transport error or non-success status is reported with the fixed code 10258
                // and empty strings. The actual statusCode is only logged.
                onIconResult("", 10258, "");
            }
        });
    }

    /**
     * 取消请求
     */
    public void cancelRequests() {
        Logger2.getCommLogger().logDebug("Cancel all request.");
        if (client != null) {
            // Passing true lets requests already running be interrupted, not just those still
            // queued.
            client.cancelAllRequests(true);
        }
    }

    /**
     * 获取Icon图片下载路径
     *
     * @param result       图片url
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     */
    public abstract void onIconResult(String result, int errorCode, String errorMessage);
}
