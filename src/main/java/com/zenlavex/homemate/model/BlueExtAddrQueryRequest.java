/*
 * Sends a query for a device uid, carrying a data type of 1, and turns the reply into one
 * onQueryResult call that subclasses override. A success reply gives the payload's type and state,
 * plus blueExtAddr only when type is 1. A failure reply gives the event result with zero type,
 * zero state and an empty address. The command number comes from the DefaultRequest constructor.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.BaseEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询云端蓝牙钥匙的信息，是否有钥匙及钥匙的ExtAddr。
 *
 */
public class BlueExtAddrQueryRequest extends DefaultRequest {


    public void queryBlueExtAddr(String uid) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            JSONObject dataJson = new JSONObject();
            dataJson.put("type", 1);
            json.put("data", dataJson);
            request(getCommand(json));
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            // If the JSON body cannot be built, nothing is sent and callbackFail is called with
            // code 1.
            callbackFail(1);
        }
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        int result = event.getResult();
        JSONObject payloadJson = event.getPayloadJson();
        String blueExtAddr = "";
        try {
            JSONObject dataJson = payloadJson.getJSONObject("data");
            int type = dataJson.optInt("type");
            int state = dataJson.optInt("state");
            if (type == 1) {
                blueExtAddr = dataJson.optString("blueExtAddr");
            }
            onQueryResult(result, type, state, blueExtAddr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // On failure there is no payload to read, so type, state and address are reported as 0, 0
        // and empty.
        onQueryResult(event.getResult(), 0, 0, "");
    }

    public void onQueryResult(int result, int type, int state, String blueExtAddr) {

    }
}
