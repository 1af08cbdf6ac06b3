/*
 * Builds and sends a type-14 voice call settings command and maps the state in the reply onto
 * onVoiceCallSetResult, an empty hook for subclasses.
 */
package com.zenlavex.homemate.model;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.MixPadVoiceCallSetBean;
import com.zenlavex.homemate.event.BaseEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceCallSetModel extends DefaultRequest {
    public void setVoiceCallSet(String uid, MixPadVoiceCallSetBean bean) {
        // A null bean sends nothing and calls no callback.
        if (null != bean) {
            JSONObject beanJson = new JSONObject();
            try {
                beanJson.put("uid", uid);
                JSONObject datatJson = new JSONObject();
                datatJson.put("type", 14);
                Gson gson = new Gson();
                JSONArray paramArray = new JSONArray();
                JSONObject paramObject;
                final MixPadVoiceCallSetBean.Visibility visibility = bean.getVisibility();
                final MixPadVoiceCallSetBean.Answer answer = bean.getAnswer();
                final MixPadVoiceCallSetBean.NotDisturbTime notDisturbTime = bean.getNotDisturbTime();
                // Each part that is present becomes its own array entry. Gson turns the part into
                // a JSON string, so the value is a string that holds JSON, not a nested object.
                // For example, setting only visibility and answer gives a two-entry paramArray.
                if (null != visibility) {
                    String visIbilityStr = gson.toJson(visibility);
                    paramObject = new JSONObject();
                    paramObject.put("visibility", visIbilityStr);
                    paramArray.put(paramObject);
                }
                if (null != answer) {
                    String answerStr = gson.toJson(answer);
                    paramObject = new JSONObject();
                    paramObject.put("answer", answerStr);
                    paramArray.put(paramObject);
                }
                if (null != notDisturbTime) {
                    String notDisturbTimeStr = gson.toJson(notDisturbTime);
                    paramObject = new JSONObject();
                    paramObject.put("notDisturbTime", notDisturbTimeStr);
                    paramArray.put(paramObject);
                }

                datatJson.put("paramArray", paramArray);
                beanJson.put("data", datatJson);
                request(getCommand(beanJson));
            } catch (JSONException e) {
                // Building the payload failed, so the request is not sent and the failure is
                // reported with 1.
                e.printStackTrace();
                callbackFail(1);
            }
        }
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        JSONObject json = baseEvent.getPayloadJson();
        int result = baseEvent.getResult();
        try {
            JSONObject dataJson = json.getJSONObject("data");
            int type = dataJson.optInt("type");
            int state = dataJson.optInt("state");
            // State 0 passes the reply's type and its resultArray, and a missing resultArray
            // throws and falls to the catch. Any other state reports type 14 with no array.
            if (0 == state) {
                onVoiceCallSetResult(result, type, state, dataJson.getJSONArray("resultArray"));
            } else {
                onVoiceCallSetResult(baseEvent.getResult(), 14, state, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply with no data object lands here and is reported as state 1.
            onVoiceCallSetResult(baseEvent.getResult(), 14, 1, null);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        // Failures are reported as state 1 with type 14 and no array.
        onVoiceCallSetResult(baseEvent.getResult(), 14, 1, null);
    }

    public void onVoiceCallSetResult(int result, int type, int state, JSONArray resultarray) {
    }
}
