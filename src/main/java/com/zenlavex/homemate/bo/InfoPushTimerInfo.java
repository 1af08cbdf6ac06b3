/*
 * Turns a pushed timer message into typed fields. processData runs the parent's processData first,
 * then reads the timing id, status and order from the JSON object that getJsonObjectData returns.
 * Until processData has run, the getters and toString show only the field defaults.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONObject;

/**
 * A pushed timer message (info types 0 and 3): the timing, its status and order.
 */
public class InfoPushTimerInfo extends InfoPushMsg {
    private static final long serialVersionUID = 1L;

    private int status;
    private String timingId;
    private String order;

    @Override
    public void processData() {
        // The parent's processData runs before any field here is read, so whatever the parent
        // prepares from the push exists before getJsonObjectData is asked for the object.
        super.processData();
        // The fields stay unset when jsonData does not parse.
        JSONObject jsonObject = getJsonObjectData();
        if (jsonObject != null) {
            // optString gives an empty string, not null, when a key is absent, and optInt gives 0
            // for a missing or non-numeric value. After a successful parse, timingId and order are
            // therefore never null.
            timingId = jsonObject.optString("timingId");
            status = jsonObject.optInt(STATUS);
            order = jsonObject.optString("order");
        }
    }

    public int getStatus() {
        return status;
    }

    public String getTimingId() {
        return timingId;
    }

    public String getOrder() {
        return order;
    }

    @Override
    public String toString() {
        return "InfoPushTimerInfo{" +
                "status=" + status +
                ", timingId='" + timingId + '\'' +
                ", order='" + order + '\'' +
                "} " + super.toString();
    }
}
