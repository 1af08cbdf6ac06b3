// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the answer to removing a shared camera.
package com.danale.sdk.platform.result.v5.deviceinfo;

public class UserDeviceShareDelResult {
}
