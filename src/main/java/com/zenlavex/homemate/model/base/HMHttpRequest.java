package com.zenlavex.homemate.model.base;

import android.os.Handler;
import android.os.Looper;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.ExecutorManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP 请求（OkHttp）。
 * A subclass names its URL with @RestMethodUrl and @RestMethodExtUrlParam, its method with
 * @HttpMethod, and its parameters with @OptionalParam fields; request() sends them. The base URL
 * of the annotations is replaced by the system property homemate.http.baseUrl when that is set.
 * A call that reaches the server gives a result with status 0 and the body as raw data; a
 * failure calls onFail with the HTTP code, or -1 when there was no answer.
 */
public class HMHttpRequest<T> {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private String rawData;

    /**
     * Sends the request the annotations describe, off the calling thread; the callback runs on
     * the main thread.
     */
    public void request(final HttpCallBack<T> callBack) {
        final Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            Logger2.getHttpLogger().logException(e);
            callBack.onFail(-1, e.getMessage());
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                execute(request, callBack, handler);
            }
        });
    }

    /**
     * GET url on the calling thread; the callback runs on it too.
     */
    public void getSync(String url, HttpCallBack<T> callBack) {
        execute(new Request.Builder().url(url).get().build(), callBack, null);
    }

    /**
     * GET url on the calling thread and keep the body for getRawData (null on failure).
     */
    public HMHttpRequest<T> get(String url) throws IOException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).get().build()).execute()) {
            rawData = response.body() != null ? response.body().string() : null;
        }
        return this;
    }

    public String getRawData() {
        return rawData;
    }

    private Request buildRequest() {
        Class<?> clazz = getClass();
        RestMethodUrl urlAnnotation = clazz.getAnnotation(RestMethodUrl.class);
        RestMethodExtUrlParam pathAnnotation = clazz.getAnnotation(RestMethodExtUrlParam.class);
        HttpMethod methodAnnotation = clazz.getAnnotation(HttpMethod.class);
        String baseUrl = System.getProperty("homemate.http.baseUrl",
                urlAnnotation != null ? urlAnnotation.value() : "");
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        String url = baseUrl + (pathAnnotation != null ? pathAnnotation.value() : "");
        boolean isPost = methodAnnotation != null && "POST".equalsIgnoreCase(methodAnnotation.value());

        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Class<?> c = clazz; c != null && c != HMHttpRequest.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                OptionalParam param = field.getAnnotation(OptionalParam.class);
                if (param == null) {
                    continue;
                }
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(this);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (value != null) {
                    if (isPost) {
                        formBuilder.add(param.value(), String.valueOf(value));
                    } else {
                        urlBuilder.addQueryParameter(param.value(), String.valueOf(value));
                    }
                }
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        return isPost ? builder.post(formBuilder.build()).build() : builder.get().build();
    }

    private void execute(Request request, final HttpCallBack<T> callBack, Handler handler) {
        int code;
        String body;
        try (Response response = CLIENT.newCall(request).execute()) {
            code = response.code();
            body = response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            Logger2.getHttpLogger().logException(e);
            deliverFail(callBack, handler, -1, e.getMessage());
            return;
        }
        rawData = body;
        if (code < 200 || code >= 300) {
            deliverFail(callBack, handler, code, body);
            return;
        }
        final HttpResult<T> result = new HttpResult<>();
        result.setStatus(0);
        result.setRawData(body);
        if (handler == null) {
            callBack.onSuccess(result);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(result);
                }
            });
        }
    }

    private void deliverFail(final HttpCallBack<T> callBack, Handler handler, final int status, final String msg) {
        if (handler == null) {
            callBack.onFail(status, msg);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFail(status, msg);
                }
            });
        }
    }
}
