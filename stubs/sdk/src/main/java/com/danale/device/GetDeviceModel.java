// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): loads the cameras of the signed-in account.
package com.danale.device;

import com.danale.sdk.platform.entity.device.Device;
import java.util.List;
import rx.Observable;

public interface GetDeviceModel {
    Observable<List<Device>> getDevices();
}
