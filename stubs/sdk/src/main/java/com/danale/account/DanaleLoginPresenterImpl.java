// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): signs in with an access token and its secret (DanaleCloudStandIn): loginDanaleSuccess, or loginDanaleFail when either is empty.
package com.danale.account;

import com.danale.DanaleCloudStandIn;

public class DanaleLoginPresenterImpl {
    private final IDanaleLoginResult result;

    public DanaleLoginPresenterImpl(IDanaleLoginResult result) {
        this.result = result;
    }

    public void login(String accessToken, String tokenSecret) {
        boolean signedIn = DanaleCloudStandIn.signIn(accessToken, tokenSecret);
        if (result == null) {
            return;
        }
        if (signedIn) {
            result.loginDanaleSuccess();
        } else {
            result.loginDanaleFail("no access token: not signed in");
        }
    }
}
