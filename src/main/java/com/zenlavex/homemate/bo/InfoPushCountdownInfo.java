/*
 * Extends the pushed message base with four countdown fields read from its JSON in processData,
 * which must run before the getters return anything but null and 0.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONObject;

/**
 * A pushed countdown message (info types 10 and 11): the countdown, its status and times.
 */
public class InfoPushCountdownInfo extends InfoPushMsg {
    private static final long serialVersionUID = 1L;

    private String countdownId;
    private int status;
    private int startTime;
    private int time;

    @Override
    public void processData() {
        // Base processing runs first, then this class reads its own keys from the JSON object the
        // inherited getJsonObjectData returns.
        super.processData();
        // The fields stay unset when jsonData does not parse.
        JSONObject jsonObject = getJsonObjectData();
        if (jsonObject != null) {
            // optString gives "" and optInt gives 0 for an absent key, so {"status":1} leaves
            // countdownId "", startTime 0 and time 0.
            countdownId = jsonObject.optString("countdownId");
            status = jsonObject.optInt("status");
            startTime = jsonObject.optInt("startTime");
            time = jsonObject.optInt("time");
        }
    }

    public String getCountdownId() {
        return countdownId;
    }

    public int getStatus() {
        return status;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "InfoPushCountdownInfo{" +
                "countdownId='" + countdownId + '\'' +
                ", status=" + status +
                ", startTime=" + startTime +
                ", time=" + time +
                "} " + super.toString();
    }
}
