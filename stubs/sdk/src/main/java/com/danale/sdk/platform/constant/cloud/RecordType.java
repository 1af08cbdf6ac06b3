// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the kind of a recording segment, by its number (1 plan, else alert).
package com.danale.sdk.platform.constant.cloud;

public enum RecordType {
    PLAN_RECORD, ALERT_RECORD;

    public static RecordType getType(int type) {
        return type == 1 ? PLAN_RECORD : ALERT_RECORD;
    }
}
