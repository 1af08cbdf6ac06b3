package com.zenlavex.homemate.bo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The payload of a property report, parsed from its JSON by Gson; the raw JSON is kept beside it.
 */
public class PayloadData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private int authorizedId;
    private int type;
    private long createTime;
    /**
     * Not parsed by Gson and not serialized.
     */
    private transient JSONObject payloadJSON;

    public String getDeviceId() {
        return deviceId;
    }

    public int getAuthorizedId() {
        return authorizedId;
    }

    public int getType() {
        return type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setPayloadJSON(JSONObject payloadJSON) {
        this.payloadJSON = payloadJSON;
    }

    @Override
    public String toString() {
        return "PayloadData{" +
                "deviceId='" + deviceId + '\'' +
                ", authorizedId=" + authorizedId +
                ", type=" + type +
                ", createTime=" + createTime +
                ", payloadJSON=" + payloadJSON +
                '}';
    }
}
