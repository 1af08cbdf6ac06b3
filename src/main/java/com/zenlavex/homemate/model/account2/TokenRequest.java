/*
 * Requests an access token for a user id (cmd 264) and reports the token and its expiry through
 * onTokenResult, which subclasses override. The success and failure handlers are final, so
 * onTokenResult is the only extension point.
 */
package com.zenlavex.homemate.model.account2;

import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import org.json.JSONObject;

public class TokenRequest extends BaseRequest {
    public static final String EXPIRES_IN_KEY = "expiresIn";
    public static final String TOKEN_KEY = "token";

    public void requestToken(String userId) {
        this.cmd = 264;
        doRequestAsync(this.mContext, this, ServerRequestBuilder.buildTokenRequest(userId));
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        stopProcessResult();
        JSONObject optJSONObject = baseEvent.getPayloadJson().optJSONObject("data");
        if (optJSONObject != null) {
            // optInt gives 0 when "expiresIn" is missing. That differs from the -1 used when there
            // is no data at all.
            onTokenResult(baseEvent.getResult(), optJSONObject.optString(TOKEN_KEY), optJSONObject.optInt(EXPIRES_IN_KEY));
        } else {
            // A success without "data" is reported as result 1 with a null token and expiresIn of
            // -1.
            onTokenResult(1, null, -1);
        }
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        stopProcessResult();
        onTokenResult(baseEvent.getResult(), null, -1);
    }

    /**
     * Does nothing by default. Subclasses override it to receive the outcome.
     */
    public void onTokenResult(int result, String token, int expiresIn) {
    }
}
