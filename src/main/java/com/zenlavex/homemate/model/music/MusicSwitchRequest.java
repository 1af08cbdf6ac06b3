/*
 * Switches a device's online music playback on or off with a type 14 command. It reports the
 * result code, the status read from the reply and the requested isOn value to onSwitchResult, an
 * empty hook that callers override for both outcomes.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DefaultRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置音箱的在线音乐播放开关
 */
public class MusicSwitchRequest extends DefaultRequest {

    /**
     * Status handed to onSwitchResult when the request fails.
     */
    private int defaultStatus = 1;
    private int fallbackStatus = 0;

    /**
     * Last value passed to switchPlay; callbacks echo it, so a second call before the first reply
     * makes both replies carry the newer value.
     */
    private int isOn;

    /**
     * 改变在线音频的播放开关
     */
    public void switchPlay(String uid, int isOn) {
        this.isOn = isOn;
        try {
            JSONObject uidObj = new JSONObject();
            uidObj.put("uid", uid);

            JSONObject data = new JSONObject();
            data.put("type", 14);
            data.put("isOn", isOn);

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
            // An absent status field gives 0; a missing data object throws, is printed, and no
            // callback is made.
            int status = data.optInt("status");
            onSwitchResult(result, status, isOn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 结果回调
     */
    public void onSwitchResult(int result, int status, int isOn) {
    }

    /**
     * On failure the status passed on is defaultStatus, 1, rather than anything read from the
     * reply.
     */
    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        int result = baseEvent.getResult();
        onSwitchResult(result, defaultStatus, isOn);
    }
}
