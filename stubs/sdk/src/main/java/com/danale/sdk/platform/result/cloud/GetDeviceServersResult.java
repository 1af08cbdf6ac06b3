// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the servers that hold a camera's recordings.
package com.danale.sdk.platform.result.cloud;

public class GetDeviceServersResult {
}
