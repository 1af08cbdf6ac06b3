// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the Wi-Fi a camera is on.
package com.danale.sdk.device.service.response;

import com.danale.sdk.device.service.BaseCmdResponse;

public class GetWifiResponse extends BaseCmdResponse {
    private String essid;

    public String getEssid() {
        return essid;
    }

    public void setEssid(String essid) {
        this.essid = essid;
    }
}
