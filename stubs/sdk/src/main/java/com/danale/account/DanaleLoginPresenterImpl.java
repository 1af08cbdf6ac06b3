// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): signs in with an access token. No Danale cloud is reachable here: the result is loginDanaleFail.
package com.danale.account;

public class DanaleLoginPresenterImpl {
    private final IDanaleLoginResult result;

    public DanaleLoginPresenterImpl(IDanaleLoginResult result) {
        this.result = result;
    }

    public void login(String accessToken, String tokenSecret) {
        if (result != null) {
            result.loginDanaleFail("no Danale cloud here: not signed in");
        }
    }
}
