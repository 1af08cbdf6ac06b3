// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): looks a camera up in the Danale cloud (DanaleCloudStandIn, signed in): whether it is on line and who added it; PlatformApiError when the cloud does not hold it or no one is signed in.
package com.danale.smartlink;

import com.danale.DanaleCloudStandIn;
import com.danale.entity.DeviceInfoEntity;
import java.util.concurrent.Callable;
import rx.Observable;
import rx.schedulers.Schedulers;

public class DanaleQueryDevModelImpl {

    public Observable<DeviceInfoEntity> obtainDeviceInfo(final DeviceInfoEntity device) {
        return Observable.fromCallable(new Callable<DeviceInfoEntity>() {
            @Override
            public DeviceInfoEntity call() throws Exception {
                return DanaleCloudStandIn.getDeviceInfo(device.getDeviceId());
            }
        }).subscribeOn(Schedulers.io());
    }
}
