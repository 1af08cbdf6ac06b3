// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera's clock (seconds) and time zone.
package com.danale.sdk.device.service.response;

import com.danale.sdk.device.service.BaseCmdResponse;

public class GetTimeResponse extends BaseCmdResponse {
    private long now_time;
    private String time_zone;

    public long getNow_time() {
        return now_time;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setNow_time(long now_time) {
        this.now_time = now_time;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }
}
