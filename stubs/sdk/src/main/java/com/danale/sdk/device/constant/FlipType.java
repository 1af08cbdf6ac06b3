// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the picture orientation of a camera.
package com.danale.sdk.device.constant;

public enum FlipType {
    UPRIGHT, HORIZONTAL, VERTICAL, TURN180
}
