// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera command request.
package com.danale.sdk.device.service.request;

public class SetTimeRequest {
    private int ch_no;
    private long now_time;
    private String time_zone;

    public void setCh_no(int ch_no) {
        this.ch_no = ch_no;
    }

    public void setNow_time(long now_time) {
        this.now_time = now_time;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public long getNow_time() {
        return now_time;
    }

    public String getTime_zone() {
        return time_zone;
    }
}
