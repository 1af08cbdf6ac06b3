/*
 * Logs the user out by calling the logout API with the token as a parameter, and turns the answer
 * into one status and message for the subclass. When the transport status is 0, the HTTP callback
 * reads errorCode and errorMessage from the JSON body. Otherwise it passes the transport status
 * and message through, and onFail passes its error straight on. Each callback path calls
 * onLogoutResult once.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.UrlConfig;
import com.zenlavex.homemate.model.base.HMHttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出登录.
 */
public abstract class LogoutRequest {
    private static final String LOGOUT_ACTION = "logout";
    private static final String TOKEN_KEY = "token";

    /**
     * 退出登录
     *
     * @param token 用户的token
     */
    public void logout(String token) {
        Map<String, String> params = new HashMap<>();
        params.put(TOKEN_KEY, token);
        new HMHttpRequest<>().getSync(UrlConfig.buildApiUrl(LOGOUT_ACTION, params), new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                if (result.getStatus() == 0) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result.getRawData());
                    } catch (JSONException e) {
                        Logger2.getCommDebugLogger().logException(e);
                    }
                    // Status starts at 1, so a body that cannot be parsed still reports failure:
                    // raw data that is not JSON leaves jsonObject null and gives status 1 with an
                    // empty message.
                    int status = 1;
                    String message = "";
                    try {
                        if (jsonObject != null) {
                            // If errorCode is read but errorMessage is missing, getString throws
                            // after status is set, so the subclass gets the server's code with an
                            // empty message.
                            status = jsonObject.getInt("errorCode");
                            message = jsonObject.getString("errorMessage");
                            Logger2.getCommDebugLogger().logInfo((Object) message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger2.getCommDebugLogger().logException(e);
                    }
                    onLogoutResult(status, message);
                } else {
                    // A nonzero transport status skips JSON parsing entirely and is reported as
                    // the logout status.
                    onLogoutResult(result.getStatus(), result.getMessage());
                }
            }

            @Override
            public void onFail(int errorCode, String error) {
                onLogoutResult(errorCode, error);
            }
        });
    }

    /**
     * {@link LogoutRequest#logout(String)}的结果回调
     *
     * @param status  结果code.
     * @param message 服务器返回提示信息
     */
    public abstract void onLogoutResult(int status, String message);

}
