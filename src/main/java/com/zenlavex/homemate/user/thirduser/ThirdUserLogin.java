/*
 * Signs the chosen account in through LoginManager and, once that succeeds, starts a
 * ThirdBindRequest that ties the partner account to the user id then stored. login() keeps the
 * partner account's fields, registers this object as a login listener and starts the sign-in.
 * onResult() unregisters it, reports a failed sign-in at once, or else starts the bind. The bind
 * outcome arrives later as a ThirdBindEvent through the request's event listener and goes to
 * notifyResult. cancel() unregisters, cancels the bind and drops the result listener, so nothing
 * is reported afterwards.
 */
package com.zenlavex.homemate.user.thirduser;

import android.content.Context;

import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ThirdBindEvent;
import com.zenlavex.homemate.model.ThirdBindRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.UserAccountStore;

/**
 * Binds a partner's account to one of the app's accounts (the binding page of
 * HomeMateEntryActivity): signs in the chosen account with its saved password, then binds the
 * third account to it. The result (0 on success) and the bound account go to the listener.
 */
public class ThirdUserLogin implements LoginListener {

    /**
     * result is the sign-in failure code or the bind event's result; thirdAccount is null whenever
     * the sign-in itself failed.
     */
    public interface ResultListener {
        void onResult(int result, ThirdAccount thirdAccount);
    }

    private final Context context;
    private ResultListener resultListener;
    /**
     * Built on the first successful sign-in and reused by later calls on the same object.
     */
    private ThirdBindRequest bindRequest;
    /**
     * These fields hold login()'s arguments until onResult passes them to startBind, so a second
     * login() before the first finishes overwrites them.
     */
    private String thirdUserName;
    private String thirdId;
    private String token;
    private int registerType;
    private String headImageUrl;
    private String phone;

    public ThirdUserLogin(Context context) {
        this.context = context;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void login(String userName, String thirdUserName, String thirdId, String token, int registerType,
                      String headImageUrl, String phone) {
        this.thirdUserName = thirdUserName;
        this.thirdId = thirdId;
        this.token = token;
        this.registerType = registerType;
        this.headImageUrl = headImageUrl;
        this.phone = phone;
        // The sign-in uses the password hash saved for userName, not a typed password.
        String md5Password = UserAccountStore.getMd5Password(context, userName);
        LoginParam param = LoginParam.getLoginServerParam(userName, md5Password, FamilyManager.getFamilyId(userName), false);
        param.needSaveLastLoginUserName = true;
        LoginManager loginManager = LoginManager.getInstance(context);
        // Registered before login() starts, so a result reported straight away still reaches
        // onResult.
        loginManager.addLoginListener(this);
        loginManager.login(param);
    }

    @Override
    public void onResult(int result) {
        // Unregistered first, so later login results from LoginManager do not start another bind
        // through this object.
        LoginManager.getInstance(context).removeLoginListener(this);
        Logger2.getLoginLogger().logInfo("Login before binding, result:" + result);
        // A failed sign-in ends the flow here: the code goes out unchanged with no account.
        if (result != 0) {
            notifyResult(result, null);
            return;
        }
        if (bindRequest == null) {
            bindRequest = new ThirdBindRequest(context) {
                @Override
                public void onBindResult(int bindResult) {
                    Logger2.getLoginLogger().logInfo("Bind third account, result:" + bindResult);
                }
            };
            bindRequest.setEventDataListener(new com.zenlavex.homemate.control.listener.ResultListener() {
                @Override
                public void onResultReturn(BaseEvent baseEvent) {
                    // Events of other types are ignored, so the listener hears only about binding.
                    if (baseEvent instanceof ThirdBindEvent) {
                        notifyResult(baseEvent.getResult(), ((ThirdBindEvent) baseEvent).thirdAccount);
                    }
                }
            });
        }
        // Read at this point, after the sign-in has succeeded.
        String userId = UserAccountStore.getCurrentUserId(context);
        bindRequest.startBind(userId, thirdUserName, thirdId, token, registerType, headImageUrl, phone);
    }

    private void notifyResult(int result, ThirdAccount thirdAccount) {
        if (resultListener != null) {
            resultListener.onResult(result, thirdAccount);
        }
    }

    /**
     * Stops the sign-in or binding under way; no result is reported afterwards.
     */
    public void cancel() {
        LoginManager.getInstance(context).removeLoginListener(this);
        if (bindRequest != null) {
            bindRequest.cancel();
        }
        // With the listener gone, a result still arriving is dropped by the null check in
        // notifyResult.
        resultListener = null;
    }
}
