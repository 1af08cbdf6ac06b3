// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a low-power camera's sleep state.
package com.danale.sdk.platform.constant.device;

public enum SuspendLevel {
    NORMAL, SUSPEND
}
