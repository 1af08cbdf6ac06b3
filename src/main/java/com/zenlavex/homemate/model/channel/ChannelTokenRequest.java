package com.zenlavex.homemate.model.channel;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.GsonProvider;
import com.zenlavex.homemate.model.base.HMHttpRequest;

/**
 * Fetches a fresh access token of the channel (music and pay) service for the server session
 * sessionId. The answer is {"errorCode", "errorMessage", "data": {"access_token"}}: errorCode 0
 * hands the {@link MagicToken} on as the result's data; any other errorCode, or an answer that is
 * not one, goes to onFail.
 */
@RestMethodUrl("https://service.vendor.example/")
@RestMethodExtUrlParam("getChannelToken")
@HttpMethod("POST")
public class ChannelTokenRequest extends HMHttpRequest<MagicToken> {

    @OptionalParam("sessionId")
    private String sessionId;

    public ChannelTokenRequest(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void request(final HttpCallBack<MagicToken> callBack) {
        super.request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                String rawData = result != null ? result.getRawData() : null;
                TokenAnswer answer;
                try {
                    answer = GsonProvider.getInstance().getGson().fromJson(rawData, TokenAnswer.class);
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
                HttpResult<MagicToken> tokenResult = GsonProvider.getInstance().getGson().fromJson(rawData,
                        new TypeToken<HttpResult<MagicToken>>() {
                        }.getType());
                tokenResult.setRawData(rawData);
                callBack.onSuccess(tokenResult);
            }

            @Override
            public void onFail(int errorCode, String message) {
                callBack.onFail(errorCode, message);
            }
        });
    }

    /**
     * The error fields of the answer.
     */
    private static class TokenAnswer {
        private int errorCode;
        private String errorMessage;
    }
}
