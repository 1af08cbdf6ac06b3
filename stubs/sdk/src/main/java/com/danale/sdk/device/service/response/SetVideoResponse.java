// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the answer to a video quality change.
package com.danale.sdk.device.service.response;

import com.danale.sdk.device.service.BaseCmdResponse;

public class SetVideoResponse extends BaseCmdResponse {
}
