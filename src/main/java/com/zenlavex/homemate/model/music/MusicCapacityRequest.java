/*
 * Asks a device uid for its free storage with a type 12 command, and hands the result code and the
 * reported space to onCapacityResult, an empty hook that callers override.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DefaultRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询音箱剩余存储空间
 */
public class MusicCapacityRequest extends DefaultRequest {

    public void queryCapacity(String uid) {
        try {
            JSONObject uidObj = new JSONObject();
            uidObj.put("uid", uid);

            JSONObject data = new JSONObject();
            data.put("type", 12);
            uidObj.put("data", data);
            CommandRequest command = getCommand(uidObj);
            request(command);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        int result = baseEvent.getResult();
        JSONObject eventJson = baseEvent.getPayloadJson();
        try {
            JSONObject data = eventJson.getJSONObject("data");
            // optInt yields 0 when the field is absent; a missing data object throws instead, is
            // only printed, and no callback is made.
            int availableCapacitySize = data.optInt("availableCapacitySize");
            onCapacityResult(result, availableCapacitySize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread for both success and failure.
     */
    public void onCapacityResult(int result, int availableCapacitySize) {
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        int result = baseEvent.getResult();
        // On failure the hook receives the fixed value 300 as the capacity, together with the
        // failure code.
        onCapacityResult(result, 300);
    }


}
