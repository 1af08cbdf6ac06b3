// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): asks the Danale cloud for cameras' firmware. No Danale cloud is reachable here: it ends with PlatformApiError.
package com.danale.firmupgrade.checker;

import android.content.Context;
import com.danale.firmupgrade.entity.DevFirmwaveInfo;
import com.danale.sdk.throwable.PlatformApiError;
import java.util.List;
import rx.Observable;

public class FirmwaveChecker {

    public static Observable<List<DevFirmwaveInfo>> checkFirmwave(Context context, String account, List<String> deviceIds,
                                                                  int upgradeType) {
        return Observable.error(PlatformApiError.notSignedIn());
    }
}
