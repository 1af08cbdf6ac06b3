// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera's detection settings.
package com.danale.sdk.device.service.response;

import com.danale.sdk.device.constant.AlarmLevel;
import com.danale.sdk.device.service.BaseCmdResponse;

public class GetAlarmResponse extends BaseCmdResponse {
    private AlarmLevel motion_detection = AlarmLevel.Close;
    private AlarmLevel opensound_detection = AlarmLevel.Close;
    private AlarmLevel openi2o_detection = AlarmLevel.Close;
    private AlarmLevel shadow_detection = AlarmLevel.Close;
    private AlarmLevel smoke_detection = AlarmLevel.Close;
    private AlarmLevel other_detection = AlarmLevel.Close;

    public AlarmLevel getMotion_detection() {
        return motion_detection;
    }

    public void setMotion_detection(AlarmLevel level) {
        motion_detection = level;
    }

    public AlarmLevel getOpensound_detection() {
        return opensound_detection;
    }

    public void setOpensound_detection(AlarmLevel level) {
        opensound_detection = level;
    }

    public AlarmLevel getOpeni2o_detection() {
        return openi2o_detection;
    }

    public void setOpeni2o_detection(AlarmLevel level) {
        openi2o_detection = level;
    }

    public AlarmLevel getShadow_detection() {
        return shadow_detection;
    }

    public void setShadow_detection(AlarmLevel level) {
        shadow_detection = level;
    }

    public AlarmLevel getSmoke_detection() {
        return smoke_detection;
    }

    public void setSmoke_detection(AlarmLevel level) {
        smoke_detection = level;
    }

    public AlarmLevel getOther_detection() {
        return other_detection;
    }

    public void setOther_detection(AlarmLevel level) {
        other_detection = level;
    }
}
