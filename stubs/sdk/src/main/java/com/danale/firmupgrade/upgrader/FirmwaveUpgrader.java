// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): starts a camera's firmware upgrade. No camera is reachable here: nothing starts.
package com.danale.firmupgrade.upgrader;

import android.content.Context;

public class FirmwaveUpgrader {

    public static void upgrade(Context context, String account, String deviceId, int upgradeType) {
    }
}
