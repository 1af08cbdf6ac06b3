// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): one recording segment (cloud or SD card): device, channel, start and length (ms), kind.
package com.danale.cloud;

import com.danale.sdk.platform.constant.cloud.RecordType;

public class CloudRecordInfo {
    private String deviceId;
    private int channel;
    private long startTime;
    private long timeLen;
    private RecordType recordType;

    public CloudRecordInfo() {
    }

    public CloudRecordInfo(String deviceId, int channel, long startTime, long timeLen, RecordType recordType) {
        this.deviceId = deviceId;
        this.channel = channel;
        this.startTime = startTime;
        this.timeLen = timeLen;
        this.recordType = recordType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(long timeLen) {
        this.timeLen = timeLen;
    }

    public void setRecordType(RecordType recordType) {
        this.recordType = recordType;
    }
}
