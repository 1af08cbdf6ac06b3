// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera command request.
package com.danale.sdk.device.service.request;

import com.danale.sdk.device.constant.PowerFrequency;

public class SetPowerFrequencyRequest {
    private int ch_no;
    private PowerFrequency freq;

    public void setCh_no(int ch_no) {
        this.ch_no = ch_no;
    }

    public void setFreq(PowerFrequency freq) {
        this.freq = freq;
    }

    public PowerFrequency getFreq() {
        return freq;
    }
}
