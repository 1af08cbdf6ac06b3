// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): loads the cameras of the signed-in account (DanaleCloudStandIn); without a sign-in it ends with PlatformApiError.
package com.danale.device;

import com.danale.DanaleCloudStandIn;
import com.danale.sdk.platform.entity.device.Device;
import com.danale.sdk.throwable.PlatformApiError;
import java.util.List;
import rx.Observable;

public class GetDeviceModelImpl implements GetDeviceModel {

    @Override
    public Observable<List<Device>> getDevices() {
        if (!DanaleCloudStandIn.isSignedIn()) {
            return Observable.error(PlatformApiError.notSignedIn());
        }
        return Observable.just(DanaleCloudStandIn.getCameras());
    }
}
