/*
 * Signs the user in to Taobao through the Baichuan SDK and turns the result into a ThirdAccount
 * holding only open id, nick and register type. authorize() shows the login at once when the SDK
 * is initialised, or after asyncInit succeeds. A failed initialisation and a failed login both end
 * in onAuthFailed. The listener is read when each callback runs, so setting it to null stops later
 * reports. logoutTaobao does nothing while the SDK is uninitialised, and only logs its outcome.
 */
package com.zenlavex.homemate.user.thirduser.taobao;

import android.app.Application;
import android.content.Context;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.user.ThirdLoginManager;

/**
 * Taobao sign-in (register type 8) through the Alibaba Baichuan SDK: the SDK is initialised
 * first when it is not yet, then the Taobao login is shown; its open id and nick go to the
 * listener as a {@link ThirdAccount}.
 */
public class TaobaoAuthHelper {

    private final Context context;
    private ThirdLoginManager.AuthListener listener;

    public TaobaoAuthHelper(Context context) {
        this.context = context;
    }

    public void setListener(ThirdLoginManager.AuthListener listener) {
        this.listener = listener;
    }

    /**
     * The application is used only to initialise the SDK.
     */
    public void authorize(Application application) {
        if (AlibcTradeSDK.initState.isInitialized()) {
            showLogin();
            return;
        }
        // Initialisation is asynchronous; the login is shown from its success callback.
        AlibcTradeSDK.asyncInit(application, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                showLogin();
            }

            @Override
            public void onFailure(int code, String message) {
                Logger2.getLoginLogger().logWarn("Taobao SDK init failed:" + code + "," + message);
                if (listener != null) {
                    listener.onAuthFailed();
                }
            }
        });
    }

    private void showLogin() {
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                // With no listener the login result is dropped.
                if (listener == null) {
                    return;
                }
                ThirdAccount account = new ThirdAccount();
                account.setThirdId(openId);
                account.setThirdUserName(userNick);
                // 8 marks a Taobao account, as in the class comment.
                account.setRegisterType(8);
                listener.onAuthSuccess(account);
            }

            @Override
            public void onFailure(int code, String message) {
                Logger2.getLoginLogger().logWarn("Taobao login failed:" + code + "," + message);
                if (listener != null) {
                    listener.onAuthFailed();
                }
            }
        });
    }

    /**
     * Drops the Taobao session of the SDK (after the account is unbound).
     */
    public void logoutTaobao(Application application) {
        // Returns early before the SDK is initialised, so AlibcLogin is never used without it.
        if (!AlibcTradeSDK.initState.isInitialized()) {
            return;
        }
        // The outcome is only logged; no listener is told.
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                Logger2.getLoginLogger().logInfo("Taobao logout");
            }

            @Override
            public void onFailure(int code, String message) {
                Logger2.getLoginLogger().logWarn("Taobao logout failed:" + code + "," + message);
            }
        });
    }
}
