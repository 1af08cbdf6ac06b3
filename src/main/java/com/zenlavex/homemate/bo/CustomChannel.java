/*
 * Stores one named channel entry for a device: a numeric channel, an integer sequence and an stb
 * channel identifier beside its own identifier. Getters and setters pass values straight through
 * without checks. toString appends the superclass text after these fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A user-defined channel of a set-top box (table "customChannel").
 */
public class CustomChannel extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String customChannelId;
    private String deviceId;
    private String channelName;
    /**
     * channel and sequence are ints that default to 0, so an entry whose values were never set
     * cannot be told apart from channel 0 or sequence 0.
     */
    private int channel;
    private int sequence;
    /**
     * Held as a string identifier beside the numeric channel, and nothing here checks that the two
     * agree.
     */
    private String stbChannelId;

    public String getCustomChannelId() {
        return customChannelId;
    }

    public void setCustomChannelId(String customChannelId) {
        this.customChannelId = customChannelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getStbChannelId() {
        return stbChannelId;
    }

    public void setStbChannelId(String stbChannelId) {
        this.stbChannelId = stbChannelId;
    }

    @Override
    public String toString() {
        return "CustomChannel{" +
                "customChannelId='" + customChannelId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", channel=" + channel +
                ", sequence=" + sequence +
                ", stbChannelId='" + stbChannelId + '\'' +
                '}' + " " + super.toString();
    }
}
