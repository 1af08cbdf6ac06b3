// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): signs in with an access token and its secret (DanaleCloudStandIn, which asks the Danale cloud for the account's cameras, off the main thread): loginDanaleSuccess, or loginDanaleFail when either is empty or the cloud refuses them, on the main thread.
package com.danale.account;

import android.os.Handler;
import android.os.Looper;

import com.danale.DanaleCloudStandIn;

public class DanaleLoginPresenterImpl {
    private final IDanaleLoginResult result;

    public DanaleLoginPresenterImpl(IDanaleLoginResult result) {
        this.result = result;
    }

    public void login(final String accessToken, final String tokenSecret) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean signedIn = DanaleCloudStandIn.signIn(accessToken, tokenSecret);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            return;
                        }
                        if (signedIn) {
                            result.loginDanaleSuccess();
                        } else {
                            result.loginDanaleFail("the Danale cloud refused the access token: not signed in");
                        }
                    }
                });
            }
        }, "danale-login").start();
    }
}
