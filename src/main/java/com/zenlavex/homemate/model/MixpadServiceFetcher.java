/*
 * Downloads a JSON service description over HTTPS and parses it with Gson into a MixpadService.
 * The abstract onMixpadServiceResult receives result 0 with the parsed object. It receives result
 * 1 with null when the body is empty, when the parse gives null, when parsing throws, or when the
 * HTTP call fails. This class uses its own AsyncHttpClient instead of the command request path
 * used by the other classes.
 */
package com.zenlavex.homemate.model;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlavex.homemate.bo.MixpadService;
import com.zenlavex.homemate.common.log.Logger2;

import cz.msebera.android.httpclient.Header;

public abstract class MixpadServiceFetcher {
    private static final String TAG = "ax";

    public MixpadServiceFetcher() {
    }


    public void fetchMixpadService() {
        String url = "https://firmware.vendor.example/service/mixpadService_400.json";
        // certificate checks stay on
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);
        // The timeout is in milliseconds, so this is 20 seconds.
        asyncHttpClient.setTimeout(20000);
        asyncHttpClient.get(url, new RequestParams(),new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                // Decodes the body with the platform default charset.
                String string = new String(responseBody);
                Logger2.getCommDebugLogger().logInfo(string);
                // An empty body is reported as failure without attempting a parse.
                if (string.length() == 0) {
                    onMixpadServiceResult(1, null);
                } else {
                    Gson gson = new Gson();
                    MixpadService service = null;
                    try {
                        service = gson.fromJson(string, MixpadService.class);
                        if (service != null) {
                            onMixpadServiceResult(0, service);
                        } else {
                            onMixpadServiceResult(1, null);
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        // service is still null whenever fromJson itself threw, so a parse error
                        // reports result 1. If the exception came from a subscriber's own result-0
                        // callback, this check keeps a second callback from firing.
                        if (service == null) {
                            onMixpadServiceResult(1, null);
                        }
                    }
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                Logger2.getCommDebugLogger().logInfo("接口访问失败，statusCode为：" + arg0 + " arg3:" + arg3.getMessage() + " arg3:" + arg3.getCause());
                // Every HTTP failure maps to result 1; the status code appears only in the log.
                onMixpadServiceResult(1, null);
            }

        });
    }

    abstract public void onMixpadServiceResult(int result, MixpadService service);
}
