// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the live stream kind.
package com.danale.sdk.device.constant;

public enum LiveType {
    NORMAL
}
