/*
 * Fetches a Danale access token for the current family from the home server and, if one arrives,
 * logs into the Danale SDK with it. The constructor wraps the caller's result callback in a login
 * presenter and builds one listener. getDanaleAccessTokenLogin sends the token request. When a
 * successful command-148 event carries both token and secret, the listener stores the token in
 * globalAccessToken and passes both to the presenter. Otherwise it reports getAccessTokenFail to
 * that same callback, which also receives the presenter's login outcome.
 */
package com.zenlavex.homemate.camera.danale;

import com.danale.account.DanaleLoginPresenterImpl;
import com.danale.account.IDanaleLoginResult;
import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.danale.DanaleGetTokenEvent;
import com.zenlavex.homemate.model.danale.DanaleGetTokenBean;
import com.zenlavex.homemate.model.family.FamilyManager;

/**
 * description：Danale登录Biz
 */

public class DanaleLoginBiz {
    private DanaleLoginPresenterImpl danaleLoginPresenter;
    private IDanaleLoginResult danaleLoginResult;
    /**
     * Built once in the constructor and reused for every token request, so repeated calls to
     * getDanaleAccessTokenLogin all report through the same listener.
     */
    private ExtendedResultListener mBaseResultListener;
    //获取到的Danale accessToken
    private String globalAccessToken;

    public DanaleLoginBiz(IDanaleLoginResult danaleLoginResult) {
        this.danaleLoginResult = danaleLoginResult;
        danaleLoginPresenter = new DanaleLoginPresenterImpl(danaleLoginResult);
        initListener();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        mBaseResultListener = new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // Events with any other command are ignored, so neither the login nor the fail
                // callback runs for them.
                if (148 == baseEvent.getCmd()) {
                    if (baseEvent.isSuccess() && baseEvent instanceof DanaleGetTokenEvent) {
                        DanaleGetTokenBean danaleGetTokenBean = ((DanaleGetTokenEvent) baseEvent).getDanaleGetTokenBean();
                        // The login needs both values: a null bean, a missing token or a missing
                        // secret stores nothing and reports failure instead.
                        if (danaleGetTokenBean != null && danaleGetTokenBean.getAccessToken() != null && danaleGetTokenBean.getTokenSecret() != null) {
                            // Set before the login starts, so getGlobalAccessToken returns it
                            // while the login is still pending and even if it fails.
                            globalAccessToken = danaleGetTokenBean.getAccessToken();
                            loginByAccessToken(danaleGetTokenBean.getAccessToken(), danaleGetTokenBean.getTokenSecret());
                        }  else {
                            if (danaleLoginResult != null) {
                                danaleLoginResult.getAccessTokenFail();
                            }
                        }
                    } else {
                        if (danaleLoginResult != null) {
                            danaleLoginResult.getAccessTokenFail();
                        }
                    }
                }
            }
        };
    }

    /**
     * 业务中的登录方法
     */
    public void getDanaleAccessTokenLogin() {
        // Returns at once; the reply arrives later in mBaseResultListener, which starts the SDK
        // login.
        HomeApi.getDanaleToken(FamilyManager.getCurrentFamilyId(),"",mBaseResultListener);
    }

    /**
     * 调用Danale sdk登录
     *
     * @param accesstoken
     * @param tokenSecret
     */
    private void loginByAccessToken(String accesstoken, String tokenSecret) {
        danaleLoginPresenter.login(accesstoken, tokenSecret);
    }

    /**
     * Null until a complete token event has been handled; the value lives only in this instance.
     */
    public String getGlobalAccessToken() {
        return globalAccessToken;
    }
}
