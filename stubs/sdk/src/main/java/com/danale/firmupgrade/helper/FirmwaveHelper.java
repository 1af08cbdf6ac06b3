// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the firmware info kept from earlier checks. The checks here (FirmwaveChecker) keep nothing, so none is kept.
package com.danale.firmupgrade.helper;

import android.content.Context;
import com.danale.firmupgrade.entity.DevFirmwaveInfo;

public class FirmwaveHelper {

    public static DevFirmwaveInfo getDevFirmwaveInfoByType(Context context, String account, String deviceId, int type) {
        return null;
    }
}
