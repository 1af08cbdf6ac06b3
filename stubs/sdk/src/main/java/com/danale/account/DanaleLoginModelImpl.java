// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): signs in to the Danale cloud. No Danale cloud is reachable here: the sign-in ends with PlatformApiError.
package com.danale.account;

import com.danale.sdk.platform.result.v5.userlogin.UserLoginResult;
import com.danale.sdk.throwable.PlatformApiError;
import rx.Observable;

public class DanaleLoginModelImpl {

    public Observable<UserLoginResult> login(String account, String password) {
        return Observable.error(PlatformApiError.notSignedIn());
    }
}
