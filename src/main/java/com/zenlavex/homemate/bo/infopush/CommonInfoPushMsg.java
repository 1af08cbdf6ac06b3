package com.zenlavex.homemate.bo.infopush;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONObject;

/**
 * A pushed message about a device (info types 14, 15, 20, 25, 30, 45 and 51): the device and its type.
 */
public class CommonInfoPushMsg extends InfoPushMsg {
    private static final long serialVersionUID = 1L;


    @Override
    public void processData() {
        super.processData();
        // The fields stay unset when jsonData does not parse.
        JSONObject jsonObject = getJsonObjectData();
        if (jsonObject != null) {
            setDeviceId(jsonObject.optString(DEVICE_ID));
            setDeviceType(jsonObject.optInt(DEVICE_TYPE));
        }
    }

    @Override
    public String toString() {
        return "CommonInfoPushMsg{" +
                "} " + super.toString();
    }
}
