// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): features a camera can have.
package com.danale.sdk.platform.constant.device;

public enum Feature {
    FISH_EYE, FISH_EYE_EXTERNAL
}
