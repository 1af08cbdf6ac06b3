package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class Channel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String channelName;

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

    @Override
    public String toString() {
        return "Channel{" +
                "type=" + type +
                ", channelName='" + channelName + '\'' +
                '}';
    }
}
