package com.zenlavex.homemate.camera.danale.setting;

import com.danale.sdk.device.constant.PowerFrequency;

/**
 * What a camera's mains-frequency page hears back.
 */
public interface PowerFreqResult {
    void onGetPowerFreq(PowerFrequency value);

    void onSetPowerfreqSucc(PowerFrequency value);

    void showError(String err);
}
