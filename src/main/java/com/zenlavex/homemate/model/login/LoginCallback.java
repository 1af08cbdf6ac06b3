package com.zenlavex.homemate.model.login;

/**
 * 登录服务器的过程回调（LoginManager2 调用）。
 */
public interface LoginCallback {

    /**
     * Data loading after login finished with result (0 success).
     */
    void onLoadFinished(int result);

    void onLoginFailed(int result);

    void onLoginSuccess(String userId);
}
