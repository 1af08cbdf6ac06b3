// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the answer to a camera command.
package com.danale.sdk.device.service;

public class BaseCmdResponse {
}
