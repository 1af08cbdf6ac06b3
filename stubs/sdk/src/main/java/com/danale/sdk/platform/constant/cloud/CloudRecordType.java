// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the kind of a cloud recording.
package com.danale.sdk.platform.constant.cloud;

public enum CloudRecordType {
    PLAN, ALERT
}
