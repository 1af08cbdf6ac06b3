// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the free cloud service check. No Danale cloud is reachable here: it answers with PlatformApiError.
package com.danale.sdk.cloud.v5;

import com.danale.sdk.throwable.PlatformApiError;
import rx.Observable;

public class CloudService {
    private static final CloudService INSTANCE = new CloudService();

    public static CloudService getInstance() {
        return INSTANCE;
    }

    public Observable<GetFreeServiceStateResult> getFreeServiceState(int requestId) {
        return Observable.error(PlatformApiError.notSignedIn());
    }
}
