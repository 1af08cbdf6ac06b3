// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): one SD card recording to play: id, channel and start time.
package com.danale.player.entity;

public class SdRecord {
    private String id;
    private int channelNum;
    private long startTime;

    public void setId(String id) {
        this.id = id;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
