package com.zenlavex.homemate.camera.danale.setting;

/**
 * Reads and sets the clock and time zone of a Danale camera.
 */
public interface TimeSettingPresenter {
    void loadData(String deviceId);

    /**
     * @param time     seconds since the epoch
     * @param timezone the zone's display name, as listed in R.array.time_area
     */
    void setTime(String deviceId, long time, String timezone);
}
