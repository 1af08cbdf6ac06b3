// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): one recording on a camera's SD card.
package com.danale.sdk.device.bean;

public class RecordInfo {
    private long start_time;
    private int length;
    private int record_type;

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getRecord_type() {
        return record_type;
    }
}
