/*
 * Runs a GET for the notice and, on success, re-reads the raw body with Gson as
 * HttpResult<NoticeMessage> before handing it to the caller's callback. A body that Gson cannot
 * read, or that reads as null, goes to onFail with code -1 and the body as the message. Both paths
 * check the cancelled flag and the callback at the moment the answer arrives.
 */
package com.zenlavex.homemate.model.message;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.GsonProvider;
import com.zenlavex.homemate.model.base.HMHttpRequest;

/**
 * Asks the server for the current system notice of the user, in the user's language: the answer
 * {"status", "message", "data": NoticeMessage} is handed on parsed. After cancelRequest the answer
 * of a running request is dropped.
 */
@RestMethodUrl("https://service.vendor.example/")
@RestMethodExtUrlParam("queryNotice")
@HttpMethod("GET")
public class QueryNoticeRequest extends HMHttpRequest<NoticeMessage> {
    @OptionalParam("userId")
    private String userId;
    @OptionalParam("language")
    private String language;

    private HttpCallBack<NoticeMessage> httpCallBack;
    /**
     * volatile because cancelRequest may run on a different thread from the one that delivers the
     * answer.
     */
    private volatile boolean cancelled;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setHttpCallBack(HttpCallBack<NoticeMessage> httpCallBack) {
        this.httpCallBack = httpCallBack;
    }

    public void request() {
        // Reset for each call, so a request made after cancelRequest is delivered again.
        cancelled = false;
        request(new HttpCallBack<NoticeMessage>() {
            @Override
            public void onSuccess(HttpResult<NoticeMessage> result) {
                if (!cancelled && httpCallBack != null) {
                    String rawData = result.getRawData();
                    HttpResult<NoticeMessage> notice = null;
                    try {
                        // A TypeToken keeps the generic NoticeMessage type, which a plain class
                        // literal would lose to erasure.
                        notice = GsonProvider.getInstance().getGson().fromJson(rawData,
                                new TypeToken<HttpResult<NoticeMessage>>() {
                                }.getType());
                    } catch (JsonParseException e) {
                        Logger2.getHttpLogger().logException(e);
                    }
                    if (notice == null) {
                        httpCallBack.onFail(-1, rawData);
                        return;
                    }
                    // The parsed result gets the raw body back, so callers still have it.
                    notice.setRawData(rawData);
                    httpCallBack.onSuccess(notice);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                if (!cancelled && httpCallBack != null) {
                    httpCallBack.onFail(errorCode, message);
                }
            }
        });
    }

    public void cancelRequest() {
        // Only flips the flag: the network call itself goes on, and its answer is ignored.
        cancelled = true;
    }
}
