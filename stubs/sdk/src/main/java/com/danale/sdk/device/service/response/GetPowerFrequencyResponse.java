// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the mains frequency a camera is set to.
package com.danale.sdk.device.service.response;

import com.danale.sdk.device.constant.PowerFrequency;
import com.danale.sdk.device.service.BaseCmdResponse;

public class GetPowerFrequencyResponse extends BaseCmdResponse {
    private PowerFrequency freq = PowerFrequency._50HZ;

    public PowerFrequency getFreq() {
        return freq;
    }

    public void setFreq(PowerFrequency freq) {
        this.freq = freq;
    }
}
