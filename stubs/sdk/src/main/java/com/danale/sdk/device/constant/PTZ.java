// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the pan/tilt/zoom commands.
package com.danale.sdk.device.constant;

public enum PTZ {
    MOVE_UP, MOVE_DOWN, MOVE_LEFT, MOVE_RIGHT, STOP
}
