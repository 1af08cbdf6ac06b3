// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): whether a camera is reachable.
package com.danale.sdk.platform.constant.device;

public enum OnlineType {
    ONLINE, OFFLINE
}
