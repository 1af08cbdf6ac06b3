// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera hub's functions. No hub is reachable here: removing a sub-device ends with PlatformApiError.
package com.danale.sdk.iotdevice.func.hub;

import com.danale.sdk.iotdevice.func.base.NotSupportFuncException;
import com.danale.sdk.iotdevice.func.hub.result.DeleteSubDeviceResult;
import com.danale.sdk.platform.entity.device.Device;
import com.danale.sdk.throwable.PlatformApiError;
import rx.Observable;

public class HubFunc {
    private Device hub;

    public void install(Device hub) throws NotSupportFuncException {
        if (hub == null) {
            throw new NotSupportFuncException("no hub");
        }
        this.hub = hub;
    }

    public Observable<DeleteSubDeviceResult> deleteSubDevice(int requestId, String deviceId) {
        return Observable.error(PlatformApiError.notSignedIn());
    }
}
