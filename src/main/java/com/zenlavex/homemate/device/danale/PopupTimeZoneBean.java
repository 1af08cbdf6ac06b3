package com.zenlavex.homemate.device.danale;

/**
 * One row of the camera time-zone list: the zone's id (the first 9 characters of its entry in
 * R.array.time_area, such as "GMT+08:00") and the whole entry shown to the user.
 */
public class PopupTimeZoneBean {
    private String timeZoneId;
    private String timeZoneDisplayName;

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public String getTimeZoneDisplayName() {
        return timeZoneDisplayName;
    }

    public void setTimeZoneDisplayName(String timeZoneDisplayName) {
        this.timeZoneDisplayName = timeZoneDisplayName;
    }
}
