/*
 * A base activity for screens that must log in to the Danale server. It builds a DanaleLoginBiz in
 * onCreate and passes itself as the IDanaleLoginResult callback target. The callbacks here only
 * log each outcome, and subclasses can override them to react.
 */
package com.zenlavex.homemate.device.danale;

import android.os.Bundle;

import com.danale.account.IDanaleLoginResult;
import com.zenlavex.homemate.camera.danale.DanaleLoginBiz;
import com.zenlavex.homemate.common.log.Logger2;

public class DanaleNeedLoginBaseActivity extends DanaleBaseActivity implements IDanaleLoginResult {

    protected DanaleLoginBiz loginBiz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginBiz = new DanaleLoginBiz(this);
    }

    /**
     * loginBiz is assigned in onCreate, so a subclass must call this only after super.onCreate has
     * run.
     */
    protected void loginWithAccessToken() {
        loginBiz.getDanaleAccessTokenLogin();
    }

    @Override
    public void loginDanaleSuccess() {
        Logger2.getLoginLogger().logInfo(" login danale server success ");
    }

    @Override
    public void loginDanaleFail(String errorMsg) {
        Logger2.getLoginLogger().logInfo(" login danale server fail errorMsg = " + errorMsg);
    }

    @Override
    public void getAccessTokenFail() {
        Logger2.getLoginLogger().logInfo(" get danale accessToken fail ");
    }
}
