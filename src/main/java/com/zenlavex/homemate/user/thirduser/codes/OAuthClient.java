/*
 * Turns a Colourlife authorisation answer into a partner account. extractCode pulls the bare code
 * out of the answer, and requestAccessToken posts it. The JSON reply is turned into a ThirdAccount
 * or an error code: the server's non-zero status, otherwise 1. The volatile cancelled flag is
 * cleared when a request starts and set by cancelRequests. Both callbacks check it together with a
 * null listener before reporting anything.
 */
package com.zenlavex.homemate.user.thirduser.codes;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.base.HMHttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Colourlife sign-in (register type 9): the authorisation code that the Colourlife app hands back
 * (see ColourLifeEntryActivity) is exchanged over HTTP for the access token and the user's info,
 * which go to the listener as a {@link ThirdAccount}. The answer is JSON: status (0 for success),
 * and data with openId, nickname, avatar, accessToken and mobile.
 */
public class OAuthClient {

    /**
     * errCode is the server's non-zero status, or 1 for a failed request, an unreadable body, or a
     * reply without data or openId.
     */
    public interface AccountListener {
        void onAccountLoaded(ThirdAccount thirdAccount);

        void onError(int errCode);
    }

    private final Context context;
    private AccountListener listener;
    /**
     * Volatile, so a cancel set on the caller's thread is seen by HTTP callbacks running on
     * another thread.
     */
    private volatile boolean cancelled;

    public OAuthClient(Context context) {
        this.context = context;
    }

    public void setListener(AccountListener listener) {
        this.listener = listener;
    }

    /**
     * The code of a "code=...&..." answer, or the answer itself; null when empty.
     */
    public static String extractCode(String code) {
        // Examples: " code=abc&state=x " trims, cuts after "code=" to "abc&state=x", then before
        // '&' to "abc"; "xyz" has no "code=" and comes back as "xyz"; "code=" leaves an empty
        // value and gives null.
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        String value = code.trim();
        int index = value.indexOf("code=");
        if (index >= 0) {
            value = value.substring(index + "code=".length());
            int end = value.indexOf('&');
            if (end >= 0) {
                value = value.substring(0, end);
            }
        }
        return TextUtils.isEmpty(value) ? null : value;
    }

    public void requestAccessToken(String code) {
        // Cleared so that an earlier cancelRequests does not silence this new request.
        cancelled = false;
        new AccessTokenRequest(code).request(new HttpCallBack<String>() {
            @Override
            public void onSuccess(HttpResult<String> result) {
                if (cancelled || listener == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result.getRawData());
                    // A missing status defaults to 1, so it counts as failure.
                    int status = json.optInt("status", 1);
                    JSONObject data = json.optJSONObject("data");
                    // Success needs status 0, a data object and a non-empty openId; status 0
                    // without data or openId is reported as 1.
                    if (status != 0 || data == null || TextUtils.isEmpty(data.optString("openId"))) {
                        listener.onError(status != 0 ? status : 1);
                        return;
                    }
                    ThirdAccount account = new ThirdAccount();
                    account.setThirdId(data.optString("openId"));
                    account.setThirdUserName(data.optString("nickname"));
                    // The avatar URL is kept through setFile.
                    account.setFile(data.optString("avatar"));
                    account.setToken(data.optString("accessToken"));
                    account.setPhone(data.optString("mobile"));
                    account.setRegisterType(9);
                    listener.onAccountLoaded(account);
                } catch (JSONException | RuntimeException e) {
                    Logger2.getLoginLogger().logException(e);
                    listener.onError(1);
                }
            }

            @Override
            public void onFail(int status, String msg) {
                Logger2.getLoginLogger().logWarn("Colourlife token request failed:" + status);
                // The HTTP status is only logged; the listener always gets 1 here.
                if (!cancelled && listener != null) {
                    listener.onError(1);
                }
            }
        });
    }

    /**
     * Drops the answer of the request under way.
     */
    public void cancelRequests() {
        cancelled = true;
    }

    /**
     * The request is POSTed to the base URL joined with the path "colourlife/accessToken", and the
     * code field is sent as its "code" parameter.
     */
    @HttpMethod("POST")
    @RestMethodUrl("https://api.example/")
    @RestMethodExtUrlParam("colourlife/accessToken")
    private static class AccessTokenRequest extends HMHttpRequest<String> {
        @OptionalParam("code")
        private String code;

        AccessTokenRequest(String code) {
            this.code = code;
        }
    }
}
