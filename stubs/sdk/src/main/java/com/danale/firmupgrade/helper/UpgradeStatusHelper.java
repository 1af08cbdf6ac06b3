// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the state of a camera's firmware upgrade (0 done, 1 none, 2 running, 4 failed). No upgrade runs here: 1.
package com.danale.firmupgrade.helper;

import android.content.Context;

public class UpgradeStatusHelper {
    public static final int NONE = 1;

    public static int getUpgradeStatus(Context context, String deviceId) {
        return NONE;
    }
}
