// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): one cloud recording: start and length (ms) and kind.
package com.danale.sdk.platform.entity.cloud;

import com.danale.sdk.platform.constant.cloud.CloudRecordType;

public class CloudRecord {
    private long startTime;
    private long length;
    private CloudRecordType type = CloudRecordType.PLAN;

    public CloudRecord() {
    }

    public CloudRecord(long startTime, long length) {
        this.startTime = startTime;
        this.length = length;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public CloudRecordType getType() {
        return type;
    }
}
