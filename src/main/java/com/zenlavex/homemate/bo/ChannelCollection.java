/*
 * Data holder for one collected channel row. Each setter stores its value unchecked and each
 * getter returns it as given, and toString lists every field before BaseBo's output.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A collected (favourite) channel of a set-top box (table "channelCollection").
 */
public class ChannelCollection extends BaseBo implements Serializable {
    /**
     * Fixed at 1, so serialized instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String deviceId;
    /**
     * channelId and isHd are ints and read 0 until set, while the String fields start as null.
     */
    private int channelId;
    private int isHd;
    private String countryId;
    private String channelCollectionId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getIsHd() {
        return isHd;
    }

    public void setIsHd(int isHd) {
        this.isHd = isHd;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getChannelCollectionId() {
        return channelCollectionId;
    }

    public void setChannelCollectionId(String channelCollectionId) {
        this.channelCollectionId = channelCollectionId;
    }

    /**
     * Strings are quoted, while channelId and isHd print as bare numbers such as isHd=0.
     */
    @Override
    public String toString() {
        return "ChannelCollection{" +
                "deviceId='" + deviceId + '\'' +
                ", channelId=" + channelId +
                ", isHd=" + isHd +
                ", countryId='" + countryId + '\'' +
                ", channelCollectionId='" + channelCollectionId + '\'' +
                '}' + " " + super.toString();
    }
}
