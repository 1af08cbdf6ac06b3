// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera command request.
package com.danale.sdk.device.service.request;

import com.danale.sdk.device.constant.AlarmLevel;

public class SetAlarmRequest {
    private int ch_no;
    private AlarmLevel motion_detection;
    private AlarmLevel opensound_detection;
    private AlarmLevel openi2o_detection;
    private AlarmLevel shadow_detection;
    private AlarmLevel smoke_detection;
    private AlarmLevel other_detection;

    public void setCh_no(int ch_no) {
        this.ch_no = ch_no;
    }

    public void setMotion_detection(AlarmLevel motion_detection) {
        this.motion_detection = motion_detection;
    }

    public void setOpensound_detection(AlarmLevel opensound_detection) {
        this.opensound_detection = opensound_detection;
    }

    public void setOpeni2o_detection(AlarmLevel openi2o_detection) {
        this.openi2o_detection = openi2o_detection;
    }

    public void setShadow_detection(AlarmLevel shadow_detection) {
        this.shadow_detection = shadow_detection;
    }

    public void setSmoke_detection(AlarmLevel smoke_detection) {
        this.smoke_detection = smoke_detection;
    }

    public void setOther_detection(AlarmLevel other_detection) {
        this.other_detection = other_detection;
    }

    public AlarmLevel getMotion_detection() {
        return motion_detection;
    }

    public AlarmLevel getOpensound_detection() {
        return opensound_detection;
    }
}
