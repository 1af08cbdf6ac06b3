package com.zenlavex.homemate.camera.danale.setting;

/**
 * What a camera's clock page hears back: the device time in seconds, its time zone, the result of
 * setting them, and the loading state.
 */
public interface TimeSettingResult {
    void onGetTime(long time);

    void onGetTimeZone(String timezone);

    void onSetTimeSucc();

    void showError(String err);

    void showLoading();

    void hideLoading();
}
