/*
 * Data holder for one channel row. Each setter stores its value unchecked and each getter returns
 * it as given, and toString lists every field before BaseBo's output.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A TV channel (table "channel").
 */
public class Channel extends BaseBo implements Serializable {
    /**
     * Fixed at 1, so serialized instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private int type;
    private String channelName;
    private String channelId;
    private String province;
    private String city;
    /**
     * An int field, so it reads 0 until setSequence is called.
     */
    private int sequence;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Strings are quoted and print as null when unset, while type and sequence print as bare
     * numbers.
     */
    @Override
    public String toString() {
        return "Channel{" +
                "type=" + type +
                ", channelName='" + channelName + '\'' +
                ", channelId='" + channelId + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", sequence=" + sequence +
                '}' + " " + super.toString();
    }
}
