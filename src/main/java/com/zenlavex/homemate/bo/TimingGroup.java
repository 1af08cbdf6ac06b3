/*
 * Holds one timing group record: a pause flag, the group's own id, a display name and the id of
 * the device it belongs to, on top of whatever BaseBo carries. Each field has a plain getter and
 * setter that do no checking, so null strings and any int value are stored and returned unchanged.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A group of timers of one device (table "timingGroup").
 */
public class TimingGroup extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as an int, not a boolean, and the setter accepts any value, so callers decide which
     * numbers mean paused.
     */
    private int isPause;
    private String timingGroupId;
    private String name;
    private String deviceId;

    public int getIsPause() {
        return isPause;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public String getTimingGroupId() {
        return timingGroupId;
    }

    public void setTimingGroupId(String timingGroupId) {
        this.timingGroupId = timingGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // Ends with a space and the superclass's own toString, so the inherited fields appear
        // after the closing brace.
        return "TimingGroup{" +
                "isPause=" + isPause +
                ", timingGroupId='" + timingGroupId + '\'' +
                ", name='" + name + '\'' +
                ", deviceId='" + deviceId + '\'' +
                '}' + " " + super.toString();
    }
}
