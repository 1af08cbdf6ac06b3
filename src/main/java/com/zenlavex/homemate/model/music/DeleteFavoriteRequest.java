/*
 * Sends the session and the ids to remove, both fixed by the constructor. The answer or failure is
 * forwarded, unchanged, to the callback set by setHttpCallBack.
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
 * Removes favorites of the user. favoriteMusicIds is a JSON array of favoriteMusicId strings.
 */
@RestMethodUrl("https://service.vendor.example/")
@RestMethodExtUrlParam("deleteFavorites")
@HttpMethod("POST")
public class DeleteFavoriteRequest extends HMHttpRequest<String> {
    @OptionalParam("sessionId")
    private String sessionId;
    @OptionalParam("favoriteMusicIds")
    private String favoriteMusicIds;

    /**
     * Raw HttpCallBack; when it is null, both success and failure are dropped without a trace.
     */
    private HttpCallBack httpCallBack;

    public DeleteFavoriteRequest(String sessionId, String favoriteMusicIds) {
        this.sessionId = sessionId;
        this.favoriteMusicIds = favoriteMusicIds;
    }

    public void setHttpCallBack(HttpCallBack httpCallBack) {
        this.httpCallBack = httpCallBack;
    }

    public void request() {
        // The callback is read when the answer comes, not when the request starts. It may be set
        // just after request(), as long as that is before the answer arrives.
        request(new HttpCallBack<String>() {
            @Override
            public void onSuccess(HttpResult<String> result) {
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
