// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the mains frequency a camera is set to.
package com.danale.sdk.device.constant;

public enum PowerFrequency {
    _50HZ, _60HZ
}
