package com.zenlavex.homemate.model.music;

import com.google.gson.JsonParseException;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.GsonProvider;
import com.zenlavex.homemate.model.base.HMHttpRequest;

/**
 * Creates a WeChat pre-order for a music service pack (itemId) of a MixPad (uid). The answer is
 * {"errorCode", "errorMessage"} with the fields of a {@link com.zenlavex.homemate.model.music.bo.WeChatOrder}:
 * errorCode 0 hands on a result of status 0 whose raw data is the body; any other errorCode
 * (624: the pack is off the shelf), or an answer that is not one, goes to onFail.
 */
@RestMethodUrl("https://service.vendor.example/")
@RestMethodExtUrlParam("createTraceOrderWithWX")
@HttpMethod("POST")
public class CreateTraceOrderWithWX extends HMHttpRequest<String> {

    @OptionalParam("itemId")
    private String itemId;
    @OptionalParam("uid")
    private String uid;
    @OptionalParam("userId")
    private String userId;
    @OptionalParam("accessToken")
    private String accessToken;

    private HttpCallBack<String> httpCallBack;

    public CreateTraceOrderWithWX(String itemId, String uid, String userId, String accessToken) {
        this.itemId = itemId;
        this.uid = uid;
        this.userId = userId;
        this.accessToken = accessToken;
    }

    public void setHttpCallBack(HttpCallBack<String> httpCallBack) {
        this.httpCallBack = httpCallBack;
    }

    public void request() {
        request(new HttpCallBack<String>() {
            @Override
            public void onSuccess(HttpResult<String> result) {
                String rawData = result != null ? result.getRawData() : null;
                OrderAnswer answer;
                try {
                    answer = GsonProvider.getInstance().getGson().fromJson(rawData, OrderAnswer.class);
                } catch (JsonParseException e) {
                    Logger2.getHttpLogger().logException(e);
                    answer = null;
                }
                if (answer == null) {
                    onFail(-1, rawData);
                    return;
                }
                if (answer.errorCode != 0) {
                    onFail(answer.errorCode, answer.errorMessage);
                    return;
                }
                if (httpCallBack != null) {
                    httpCallBack.onSuccess(result);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                if (httpCallBack != null) {
                    httpCallBack.onFail(errorCode, message);
                }
            }
        });
    }

    /**
     * The error fields of the answer.
     */
    private static class OrderAnswer {
        private int errorCode;
        private String errorMessage;
    }
}
