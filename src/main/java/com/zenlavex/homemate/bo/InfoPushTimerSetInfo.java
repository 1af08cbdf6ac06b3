package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONObject;

/**
 * A pushed timer push setting (info type 4): the device (empty for the whole family) and its status.
 */
public class InfoPushTimerSetInfo extends InfoPushMsg {
    private static final long serialVersionUID = 1L;

    private int status;

    @Override
    public void processData() {
        super.processData();
        // The fields stay unset when jsonData does not parse.
        JSONObject jsonObject = getJsonObjectData();
        if (jsonObject != null) {
            setDeviceId(jsonObject.optString(DEVICE_ID));
            status = jsonObject.optInt(STATUS);
        }
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "InfoPushTimerSetInfo{" +
                "status=" + status +
                "} " + super.toString();
    }
}
