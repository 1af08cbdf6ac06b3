// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): whether a cloud service is in use.
package com.danale.sdk.platform.constant.cloud;

public enum UseType {
    NOT_USED, USED
}
