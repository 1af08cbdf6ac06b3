// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the answer to a Danale sign-in.
package com.danale.account;

public interface IDanaleLoginResult {
    void loginDanaleSuccess();

    void loginDanaleFail(String message);

    void getAccessTokenFail();
}
