/*
 * Declares the alarm calls for one device channel: reading its alarm levels, and setting the
 * motion and open-sound detection levels.
 */
package com.zenlavex.homemate.device.danale.contract;

import com.danale.sdk.device.constant.AlarmLevel;

/**
 * Danale alarm settings interaction contract
 */
public interface AlarmListener {
    void fetchAlarm(String deviceId,int channel);

    void setMotionDetection(String deviceId, AlarmLevel level,int channel);

    void setOpenSoundDetection(String deviceId, AlarmLevel level,int channel);

}
