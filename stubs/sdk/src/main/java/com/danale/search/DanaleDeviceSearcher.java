// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): looks for cameras on the local network. No camera answers here: each search finds none.
package com.danale.search;

import com.danale.entity.DeviceInfoEntity;
import java.util.ArrayList;
import java.util.List;
import rx.Observable;

public class DanaleDeviceSearcher {

    public Observable<List<DeviceInfoEntity>> search() {
        return Observable.just((List<DeviceInfoEntity>) new ArrayList<DeviceInfoEntity>());
    }
}
