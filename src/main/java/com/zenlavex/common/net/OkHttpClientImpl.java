/*
 * Wraps OkHttp as an IHttpClient. get and post build a request from a Bundle of parameters and
 * enqueue it. The response body or failure goes to a Handler on the main looper, whose
 * handleMessage turns it into an HttpCallBack onSuccess or onFail call. executeSync and
 * executeSyncFile instead block and return an HttpResult. Response status is always read from the
 * JSON body by parseStatus, never from the HTTP status line. One OkHttpClient with 5 s timeouts
 * serves every call, and currentCall holds only the most recently created call, which is the one
 * cancel aborts.
 */
package com.zenlavex.common.net;

import static com.zenlavex.homemate.common.log.Logger2.getCommLogger;
import static com.zenlavex.homemate.common.log.Logger2.getExceptionLogger;
import static com.zenlavex.homemate.common.log.Logger2.isEnabled;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.IHttpClient;
import com.zenlavex.common.http.NetWorkException;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.EventListener;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName OkHttpClientImpl.java
 * @Description 使用OkHttp 3实现的Http客户端封装
 */
public final class OkHttpClientImpl implements Handler.Callback, IHttpClient {

    /**
     * 请求成功回调
     */
    private static final int MSG_RESPONSE = 1;

    /**
     * 请求失败回调
     */
    private static final int MSG_FAILURE = 2;

    /**
     * 超时时间
     */
    private static final int TIMEOUT_MS = 5 * 1000;

    /**
     * bundle异常信息key
     */
    private static final String ERROR_MSG_KEY = "errMsg";

    /**
     * Bound to the main looper with this instance as its callback, so handleMessage runs on the
     * main thread, and so does every HttpCallBack method this class calls.
     */
    private Handler handler;
    /**
     * Built once in the constructor and shared by every request this instance makes.
     */
    private final OkHttpClient httpClient;
    /**
     * 当前请求Call,取消请求特用
     */
    private Call currentCall;

    /**
     * Connect, read and whole-call timeouts are all TIMEOUT_MS (5000 ms), so a call that has not
     * finished within 5 s fails. The event listener only logs connection and call lifecycle events
     * when Logger2 logging is enabled.
     */
    public OkHttpClientImpl() {
        handler = new Handler(Looper.getMainLooper(), this);
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .callTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .eventListener(new EventListener() {

                    @Override
                    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
                        super.connectStart(call, inetSocketAddress, proxy);
                        if (isEnabled()) {
                            getCommLogger().debug("Start connect." +
                                    "call:" + call + "," +
                                    "inetSocketAddress:" + inetSocketAddress
                            );
                        }
                    }

                    @Override
                    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
                        super.connectEnd(call, inetSocketAddress, proxy, protocol);
                        if (isEnabled()) {
                            getCommLogger().debug("End connect." +
                                    "call:" + call + "," +
                                    "inetSocketAddress:" + inetSocketAddress
                            );
                        }

                    }

                    @Override
                    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
                        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
                        if (isEnabled()) {
                            if (ioe != null) {
                                ioe.printStackTrace();
                            }
                            getCommLogger().error("Fail connect." +
                                    "call:" + call + "," +
                                    "inetSocketAddress:" + inetSocketAddress
                            );
                        }
                    }

                    @Override
                    public void callStart(Call call) {
                        super.callStart(call);
                        if (isEnabled()) {
                            getCommLogger().debug("Call start." +
                                    "call:" + call
                            );
                        }
                    }

                    @Override
                    public void callEnd(Call call) {
                        super.callEnd(call);
                        if (isEnabled()) {
                            getCommLogger().debug("Call end." +
                                    "call:" + call
                            );
                        }
                    }

                    @Override
                    public void callFailed(Call call, IOException ioe) {
                        super.callFailed(call, ioe);
                        if (isEnabled()) {
                            if (ioe != null) {
                                ioe.printStackTrace();
                            }
                            getCommLogger().debug("Call fail." +
                                    "call:" + call
                            );
                        }
                    }
                })
                .build();
    }

    private String buildUrl(String url, Bundle params) {
        StringBuilder sb = new StringBuilder(url);
        String completeUrl = "";
        sb.append(RequestParams2.ParamKeys.QUESTION_MARK);
        String split = RequestParams2.ParamKeys.AMPERSAND;
        String equals = RequestParams2.ParamKeys.EQUALS;
        for (String key : params.keySet()) {
            try {
                if (isValidParam(key)) {
                    String value = URLEncoder.encode(params.getString(key), "utf-8");
                    sb.append(key).append(equals).append(value).append(split);
                }
            } catch (UnsupportedEncodingException e) {
                // A failed encoding drops only that one parameter, and the loop continues with the
                // rest.
                getExceptionLogger().logException(e);
            }
        }
        int len = sb.length();
        // Cuts one character, the length of "&". If parameters were added, this removes the
        // trailing &. If none were added, it removes the lone ? appended earlier.
        completeUrl = sb.substring(0, len - split.length());
        if (!TextUtils.isEmpty(completeUrl)) {
            // URLEncoder already turns spaces in values into +, so this only affects spaces in the
            // url itself or in keys, which are appended unencoded.
            completeUrl = completeUrl.replaceAll(" ", "%20");
        }
        return completeUrl;
    }

    /**
     * Cancels the previously tracked call, then sends params as a query string in an asynchronous
     * GET. The outcome reaches callBack on the main thread through handleMessage.
     */
    @Override
    public <T> void get(String url, Bundle params, final Type type, final HttpCallBack<T> callBack) throws NetWorkException {
        cancel();
        String completeUrl = buildUrl(url, params);
        Request request = new Request.Builder()
                .url(completeUrl)
                .build();
        // Replaces the tracked call, so a later cancel() aborts this request.
        currentCall = httpClient.newCall(request);
        currentCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (isEnabled()) {
                    getCommLogger().error("Request fail." +
                            "call:" + call
                    );
                    if (null != e) {
                        e.printStackTrace();
                    }
                }
                // Maps the exception, or its cause, to a status. A socket timeout gives
                // CODE_TIMEOUT (408), an unknown host gives CODE_UNKNOWN_HOST (400), and anything
                // else gives CODE_FAILURE (1).
                int statusCode = HttpCodes.CODE_FAILURE;
                if (e instanceof SocketTimeoutException || e.getCause() instanceof SocketTimeoutException) {
                    statusCode = HttpCodes.CODE_TIMEOUT;
                } else if (e instanceof UnknownHostException || e.getCause() instanceof UnknownHostException) {
                    statusCode = HttpCodes.CODE_UNKNOWN_HOST;
                }
                String errMsg = "";
                if (null != e) {
                    errMsg = e.getMessage();
                }
                notifyFailure(callBack, statusCode, errMsg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                try {
                    // The body is read here on OkHttp's callback thread. The array order (body
                    // string, callback, type) must match the unpacking in handleMessage.
                    Object[] obj = new Object[]{body.string(), callBack, type};
                    Message msg = handler.obtainMessage(MSG_RESPONSE);
                    msg.obj = obj;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception while reading or posting the body is reported as CODE_FAILURE
                    // with the exception's message.
                    OkHttpClientImpl.this.notifyFailure(callBack, HttpCodes.CODE_FAILURE, e.getMessage());
                }
            }
        });
    }


    /**
     * Puts the status in arg1, the callback in obj and the message under ERROR_MSG_KEY in the
     * message data, which is where handleMessage reads them back on the main thread.
     */
    private void notifyFailure(HttpCallBack callBack, int status, String errMsg) {
        Message message = handler.obtainMessage(MSG_FAILURE);
        message.arg1 = status;
        message.obj = callBack;
        message.getData().putString(ERROR_MSG_KEY, errMsg);
        handler.sendMessage(message);
    }

    /**
     * Blocks the calling thread until the GET finishes. The result starts at CODE_FAILURE and
     * keeps that status if the call or the body read throws. Otherwise its status is whatever
     * parseStatus finds in the body, so a non-JSON body also yields CODE_FAILURE but still keeps
     * the raw data.
     */
    public HttpResult executeSync(String url, Bundle params) {
        cancel();
        HttpResult result = new HttpResult();
        result.setStatus(HttpCodes.CODE_FAILURE);
        String completeUrl = buildUrl(url, params);
        Request request = new Request.Builder()
                .url(completeUrl)
                .build();
        currentCall = httpClient.newCall(request);
        try {
            Response response = currentCall.execute();
            if (null != response) {
                ResponseBody body = response.body();
                String rawResult = body.string();
                int status = parseStatus(rawResult);
                result.setRawData(rawResult);
                result.setStatus(status);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the control keys Content-Type (default text/xml) and Encoding (default utf-8) from
     * params. For JSON, the parameters go into the body and url is used unchanged. For every other
     * type they go into the query string and the body is empty. Example:
     * {Content-Type:"application/json", a:"1"} posts {"a":"1"}. Unlike get, this does not cancel
     * the previous call first.
     */
    @Override
    public <T> void post(String url, Bundle params, Bundle headerMap, Type type, HttpCallBack<T> callBack) throws NetWorkException {
        String contentType = params.getString("Content-Type", ContentTypes.CONTENT_TYPE_TEXT_XML);

        String encoding = params.getString("Encoding", "utf-8");
        String completeUrl = url;
        if (TextUtils.isEmpty(contentType) || !contentType.equals(ContentTypes.CONTENT_TYPE_JSON)) {
            completeUrl = buildUrl(url, params);
        }
        Logger2.getCommLogger().debug("contentType:" + contentType + "," +
                "encoding:" + encoding + "," +
                "completeUrl:" + completeUrl);
        // The media type is the content type plus a charset parameter, for example "text/xml;
        // charset=utf-8".
        MediaType mediaType = MediaType.parse(contentType+"; charset="+encoding);
        String content = buildContent(contentType, params);
        RequestBody body = RequestBody.create(mediaType, content);
        Request request = new Request.Builder()
                .url(completeUrl)
                .post(body)
                .build();
        // Replaces the tracked call, so a later cancel() aborts this request.
        currentCall = httpClient.newCall(request);
        currentCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (isEnabled()) {
                    getCommLogger().error("Request fail." +
                            "call:" + call
                    );
                    if (null != e) {
                        e.printStackTrace();
                    }
                }
                int statusCode = HttpCodes.CODE_FAILURE;
                if (e instanceof SocketTimeoutException || e.getCause() instanceof SocketTimeoutException) {
                    statusCode = HttpCodes.CODE_TIMEOUT;
                } else if (e instanceof UnknownHostException || e.getCause() instanceof UnknownHostException) {
                    statusCode = HttpCodes.CODE_UNKNOWN_HOST;
                }
                String errorMsg = "";
                if (null != e) {
                    errorMsg = e.getMessage();
                }
                notifyFailure(callBack, statusCode, errorMsg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                try {
                    Object[] obj = new Object[]{body.string(), callBack, type};
                    Message msg = handler.obtainMessage(MSG_RESPONSE);
                    msg.obj = obj;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    OkHttpClientImpl.this.notifyFailure(callBack, HttpCodes.CODE_FAILURE, e.getMessage());
                }
            }
        });
    }

    /**
     * Only application/json produces content. Each valid key becomes a string-valued member, so
     * {n:"5"} becomes {"n":"5"}, not a number. Any other type logs an error and returns an empty
     * string.
     */
    private String buildContent(String contentType, Bundle params) {
        if (ContentTypes.CONTENT_TYPE_JSON.equals(contentType)) {
            //JSON内容
            JSONObject jsonRequest = new JSONObject();
            for (String key : params.keySet()) {
                if (!TextUtils.isEmpty(key) && isValidParam(key)) {
                    try {
                        //请求参数转为JSON
                        jsonRequest.put(key, params.getString(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            String content = jsonRequest.toString();
            return content;
        }
        getCommLogger().error("Not support " + contentType + ",fail to get http content.");
        return "";
    }

    /**
     * Rejects empty keys and the Content-Type and Encoding control keys that post reads, so those
     * never reach the URL or the JSON body.
     */
    private boolean isValidParam(String key) {
        return !(TextUtils.isEmpty(key)
                || "Content-Type".equals(key)
                || "Encoding".equals(key));
    }


    /**
     * Aborts only the call stored in currentCall. A cancelled enqueued call ends in its onFailure,
     * so its callback receives onFail with CODE_FAILURE.
     */
    @Override
    public void cancel() {
        if (currentCall != null) {
            currentCall.cancel();
        }
    }

    /**
     * 处理HTTP返回Json
     */
    private <T> void dispatchResponse(String rawData, HttpCallBack<T> callBack, Type type) {
        // Runs on the main thread. The body is parsed into an HttpResult of the requested type,
        // and its status is then overwritten by parseStatus. Only status CODE_SUCCESS (0) calls
        // onSuccess; any other status calls onFail with the result's message. If parsing yields
        // null, a new HttpResult with its default status is used instead.
        if (rawData != null) {
            //解析http结果
            HttpResult result = parseResult(rawData, type);
            int status = parseStatus(rawData);
            if (null != result) {
                result.setRawData(rawData);
                result.setStatus(status);
            } else {
                result = new HttpResult();
            }
            if (Logger2.isEnabled()) {
                getCommLogger().logJsonAtLevel(rawData, 4);
            }
            if (result.getStatus() == HttpCodes.CODE_SUCCESS) {
                //调用返回
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            } else {
                if (callBack != null) {
                    callBack.onFail(result.getStatus(), result.getMessage());
                }
            }
        } else {
            // A null body is reported as CODE_FAILURE with a fixed message, without any parsing.
            getCommLogger().error("response data is empty.");
            if (callBack != null) {
                callBack.onFail(HttpCodes.CODE_FAILURE, "response is null");
            }
        }

    }

    /**
     * Returns CODE_FAILURE for null or for text that is not a JSON object; otherwise the status
     * comes from parseStatusFromJson.
     */
    private int parseStatus(String rawData) {
        if (rawData != null) {
            try {
                JSONObject jsonResult = new JSONObject(rawData);
                return parseStatusFromJson(jsonResult);
            } catch (JSONException e) {
                e.printStackTrace();
                return HttpCodes.CODE_FAILURE;
            }
        }
        return HttpCodes.CODE_FAILURE;
    }

    /**
     * Checks keys in a fixed order and the first one present wins: status, then code, then
     * errorCode, then result. A non-numeric value under the first three throws JSONException to
     * parseStatus. A null object or one with none of these keys gives CODE_FAILURE.
     */
    private int parseStatusFromJson(JSONObject jsonResult) throws JSONException {
        if (null != jsonResult) {
            if (jsonResult.has("status")) {
                return jsonResult.getInt("status");
            } else if (jsonResult.has("code")) {
                //兼容后台返回格式{"code":200}
                int status = jsonResult.getInt("code");

                // Only the "code" key maps HTTP_OK to success. {"code":200} gives 0, {"code":500}
                // gives 500, and {"status":200} gives 200.
                return (status == HttpCodes.HTTP_OK) ? HttpCodes.CODE_SUCCESS : status;
            } else if (jsonResult.has("errorCode")) {

                int status = jsonResult.getInt("errorCode");
                return status;
            } else if (jsonResult.has("result")) {
                try {
                    return jsonResult.getInt("result");
                } catch (Exception e) {
                    getCommLogger().error("Fail to get result." +
                            "Try cast to json." +
                            "errMsg:" + e.getMessage()
                    );
                    //以防万一 尝试转换嵌套json对象
                    try {
                        // A non-int result is read as a nested object and checked again, so
                        // {"result":{"status":0}} gives 0. For a value such as "x", optJSONObject
                        // returns null and the recursive call returns CODE_FAILURE.
                        return parseStatusFromJson(jsonResult.optJSONObject("result"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return HttpCodes.CODE_FAILURE;
                    }
                }
            }
        }
        return HttpCodes.CODE_FAILURE;
    }

    /**
     * 解析Http Response Result
     */
    private HttpResult parseResult(final String rawData, final Type parameterType) {
        // Builds the generic type HttpResult<parameterType> so JsonParser2 receives the caller's
        // type argument for the payload.
        ParameterizedType type = parameterizedType(HttpResult.class, parameterType);
        HttpResult result = (HttpResult) JsonParser2.getInstance().fromJsonType(rawData, type);
        return result;
    }


    /**
     * A minimal ParameterizedType for a top-level raw class, which is why the owner is null. The
     * args array is returned as passed.
     */
    private ParameterizedType parameterizedType(final Class raw, final Type... args) {
        return new ParameterizedType() {

            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * MSG_RESPONSE unpacks the array built in onResponse and dispatches it. MSG_FAILURE calls
     * onFail with arg1 as the status and the stored message, or an empty string. Returning false
     * lets the Handler's own handleMessage run as well, and that does nothing for the plain
     * Handler built in the constructor.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message message) {
        if (message.what == MSG_RESPONSE) {
            Object[] obj = (Object[]) message.obj;
            dispatchResponse((String) obj[0], (HttpCallBack) obj[1], (Type) obj[2]);
        } else if (message.what == MSG_FAILURE) {
            HttpCallBack callBack = (HttpCallBack) message.obj;
            if (callBack != null) {
                String errorMessage = "";
                Bundle data = message.getData();
                if (null != data) {
                    errorMessage = data.getString(ERROR_MSG_KEY, "");
                }
                callBack.onFail(message.arg1, errorMessage);
            }
        }
        return false;
    }

    /**
     * Blocking GET of url exactly as given, with no query string added. The result follows the
     * same status rules as executeSync.
     */
    public HttpResult executeSyncFile(String url, File file) {
        cancel();
        HttpResult result = new HttpResult();
        result.setStatus(HttpCodes.CODE_FAILURE);
        Request request = new Request.Builder()
                .url(url)
                .build();
        currentCall = httpClient.newCall(request);
        try {
            Response response = currentCall.execute();
            if (null != response) {
                ResponseBody body = response.body();
                String rawResult = body.string();
                int status = parseStatus(rawResult);
                result.setRawData(rawResult);
                result.setStatus(status);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
