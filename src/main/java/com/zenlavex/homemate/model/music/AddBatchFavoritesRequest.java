/*
 * Sends the session and favorites list set in the constructor. The library's answer, success or
 * failure, is passed on unchanged to the callback set by setHttpCallBack, with no parsing here.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;

/**
 * Adds songs to the user's favorites. favorites is a JSON array of
 * {@link com.zenlavex.homemate.model.music.bo.Favorite}; the answer names, per song, whether it
 * was added (see device.music.FavoritesResult).
 */
@RestMethodUrl("https://service.vendor.example/")
@RestMethodExtUrlParam("addBatchFavorites")
@HttpMethod("POST")
public class AddBatchFavoritesRequest extends HMHttpRequest<String> {
    @OptionalParam("sessionId")
    private String sessionId;
    @OptionalParam("favorites")
    private String favorites;

    /**
     * Raw type, so any HttpCallBack fits and the result is passed without a generic check; if it
     * is left null, every answer is dropped.
     */
    private HttpCallBack httpCallBack;

    /**
     * Both values are fixed here, and there are no setters to change them later.
     */
    public AddBatchFavoritesRequest(String sessionId, String favorites) {
        this.sessionId = sessionId;
        this.favorites = favorites;
    }

    public void setHttpCallBack(HttpCallBack httpCallBack) {
        this.httpCallBack = httpCallBack;
    }

    public void request() {
        request(new HttpCallBack<String>() {
            @Override
            public void onSuccess(HttpResult<String> result) {
                // The callback is read when the answer arrives, so one set after request() still
                // gets the answer if it is set before the answer comes.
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
}
