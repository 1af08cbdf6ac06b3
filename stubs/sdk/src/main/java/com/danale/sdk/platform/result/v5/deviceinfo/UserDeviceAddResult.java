// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the answer to adding a camera to the account.
package com.danale.sdk.platform.result.v5.deviceinfo;

public class UserDeviceAddResult {
}
