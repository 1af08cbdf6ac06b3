// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera's cloud service as the cloud reports it.
package com.danale.sdk.platform.constant.cloud;

public enum CloudState {
    NOT_SUPPERT, NOT_OPEN, OPENED
}
