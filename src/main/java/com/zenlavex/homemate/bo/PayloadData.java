package com.zenlavex.homemate.bo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * TODO
 */
public class PayloadData extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private JSONObject payloadJSON;
    private String authorizedId;
    private int type;
    private String deviceId;

    public JSONObject getPayloadJSON() {
        return payloadJSON;
    }

    public void setPayloadJSON(JSONObject payloadJSON) {
        this.payloadJSON = payloadJSON;
    }

    public String getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(String authorizedId) {
        this.authorizedId = authorizedId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "PayloadData{" +
                "payloadJSON=" + payloadJSON +
                ", authorizedId='" + authorizedId + '\'' +
                ", type=" + type +
                ", deviceId='" + deviceId + '\'' +
                '}' + " " + super.toString();
    }
}
