/*
 * Extends the pushed message base with an online value, read in processData along with a device id
 * that replaces the inherited one.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONObject;

/**
 * A pushed device online message (info type 5).
 */
public class InfoPushDeviceOnlineInfo extends InfoPushMsg {
    private static final long serialVersionUID = 1L;

    private int online;

    @Override
    public void processData() {
        super.processData();
        // The fields stay unset when jsonData does not parse.
        JSONObject jsonObject = getJsonObjectData();
        if (jsonObject != null) {
            // An absent device id key sets the device id to "" rather than leaving it; an absent
            // or non-numeric online value gives 0.
            setDeviceId(jsonObject.optString(DEVICE_ID));
            online = jsonObject.optInt("online");
        }
    }

    public int getOnline() {
        return online;
    }

    @Override
    public String toString() {
        return "InfoPushDeviceOnlineInfo{" +
                "online=" + online +
                "} " + super.toString();
    }
}
