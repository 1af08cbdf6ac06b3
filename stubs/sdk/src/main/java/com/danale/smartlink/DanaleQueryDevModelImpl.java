// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): looks a camera up in the Danale cloud. No Danale cloud is reachable here: it ends with PlatformApiError.
package com.danale.smartlink;

import com.danale.entity.DeviceInfoEntity;
import com.danale.sdk.throwable.PlatformApiError;
import rx.Observable;

public class DanaleQueryDevModelImpl {

    public Observable<DeviceInfoEntity> obtainDeviceInfo(DeviceInfoEntity device) {
        return Observable.error(PlatformApiError.notSignedIn());
    }
}
