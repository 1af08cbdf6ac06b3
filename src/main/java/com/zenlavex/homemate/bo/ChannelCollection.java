package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class ChannelCollection extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private String channelId;
    private int isHd;
    private String countryId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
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

    @Override
    public String toString() {
        return "ChannelCollection{" +
                "deviceId='" + deviceId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", isHd=" + isHd +
                ", countryId='" + countryId + '\'' +
                '}' + " " + super.toString();
    }
}
