/*
 * Extends the pushed message base with an alarm value and a payload that processData turns into a
 * PayloadData with the shared Gson from GsonProvider.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.common.support.GsonProvider;
import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONObject;

/**
 * A pushed property report (info type 1): the device, whether it is an alarm, and its payload.
 */
public class InfoPushPropertyReportInfo extends InfoPushMsg {
    private static final long serialVersionUID = 1L;

    private int isAlarm;
    private PayloadData payloadData;

    @Override
    public void processData() {
        super.processData();
        // The fields stay unset when jsonData does not parse.
        JSONObject jsonObject = getJsonObjectData();
        if (jsonObject != null) {
            // The device id from the JSON replaces the inherited one, becoming "" when the key is
            // missing.
            setDeviceId(jsonObject.optString(DEVICE_ID));
            isAlarm = jsonObject.optInt("isAlarm");
            String payload = jsonObject.optString("payload");
            // isNull treats an explicit JSON null as no payload and the length test skips a
            // missing or empty one, leaving payloadData null; invalid payload text makes Gson
            // throw out of processData.
            if (!jsonObject.isNull("payload") && payload.length() > 0) {
                payloadData = GsonProvider.getInstance().getGson().fromJson(payload, PayloadData.class);
            }
        }
    }

    public int getIsAlarm() {
        return isAlarm;
    }

    public PayloadData getPayloadData() {
        return payloadData;
    }

    @Override
    public String toString() {
        return "InfoPushPropertyReportInfo{" +
                "isAlarm=" + isAlarm +
                ", payloadData=" + payloadData +
                "} " + super.toString();
    }
}
