// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the device list service of an account. A camera is added to or deleted from the signed-in account in the Danale cloud (DanaleCloudStandIn); the other calls answer with PlatformApiError.
package com.danale.sdk.platform.service.v5;

import com.danale.DanaleCloudStandIn;
import com.danale.sdk.platform.result.deviceinfo.v4.DeviceBaseInfoResultV4;
import com.danale.sdk.platform.result.v5.deviceinfo.UserDeviceAddResult;
import com.danale.sdk.platform.result.v5.deviceinfo.UserDeviceDelResult;
import com.danale.sdk.platform.result.v5.deviceinfo.UserDeviceShareDelResult;
import com.danale.sdk.throwable.PlatformApiError;
import java.util.List;
import java.util.concurrent.Callable;
import rx.Observable;
import rx.schedulers.Schedulers;

public class DeviceInfoService {
    private static final DeviceInfoService INSTANCE = new DeviceInfoService();

    public static DeviceInfoService getDeviceInfoService() {
        return INSTANCE;
    }

    public Observable<DeviceBaseInfoResultV4> getDeviceBaseInfo(int requestId, List<String> deviceIds) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<UserDeviceAddResult> addDevice(int requestId, final String deviceId, String alias) {
        return Observable.fromCallable(new Callable<UserDeviceAddResult>() {
            @Override
            public UserDeviceAddResult call() throws Exception {
                DanaleCloudStandIn.addDevice(deviceId);
                return new UserDeviceAddResult();
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<UserDeviceDelResult> delDevice(int requestId, final String deviceId) {
        return Observable.fromCallable(new Callable<UserDeviceDelResult>() {
            @Override
            public UserDeviceDelResult call() throws Exception {
                DanaleCloudStandIn.delDevice(deviceId);
                return new UserDeviceDelResult();
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<UserDeviceShareDelResult> delSharedDevice(int requestId, String deviceId) {
        return Observable.error(PlatformApiError.notSignedIn());
    }
}
