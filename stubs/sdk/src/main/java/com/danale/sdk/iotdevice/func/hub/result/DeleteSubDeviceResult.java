// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the answer to removing a hub's sub-device.
package com.danale.sdk.iotdevice.func.hub.result;

public class DeleteSubDeviceResult {
}
