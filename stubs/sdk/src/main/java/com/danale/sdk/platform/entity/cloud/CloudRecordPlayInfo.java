// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): where and from when to play a cloud recording.
package com.danale.sdk.platform.entity.cloud;

public class CloudRecordPlayInfo {
    private String id;
    private String path;
    private int offset;
    private long startTime;
    private long size;
    private int timeLen;
    private int type;
    private int channel;

    public void setId(String id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
