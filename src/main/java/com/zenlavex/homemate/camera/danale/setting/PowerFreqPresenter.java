package com.zenlavex.homemate.camera.danale.setting;

import com.danale.sdk.device.constant.PowerFrequency;

/**
 * Reads and sets the mains frequency (50 or 60 Hz) of a Danale camera.
 */
public interface PowerFreqPresenter {
    void loadData(String deviceId);

    void setPowerFreq(String deviceId, PowerFrequency frequency);
}
