// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): how a camera's firmware is upgraded (0 through the cloud).
package com.danale.firmupgrade.util;

public class UpgradeTypeUtil {

    public static int getUpgradeType(String deviceId) {
        return 0;
    }
}
