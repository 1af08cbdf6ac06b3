/*
 * Sends an add-music command carrying a list of music ids for a device uid, and reports the
 * outcome through the overridable onAddResult hook.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DefaultRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加音乐的请求
 * 协议 ： 添加音乐
 */
public class MusicAddRequest extends DefaultRequest {
    /**
     * 添加音乐
     */
    public void addMusics(String uid, JSONArray musicIds) {
        try {
            JSONObject uidObj = new JSONObject();
            uidObj.put("uid", uid);

            JSONObject data = new JSONObject();
            data.put("type", 6);
            data.put("musicIds", musicIds);

            uidObj.put("data", data);
            CommandRequest command = getCommand(uidObj);
            request(command);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            // A JSON building error never reaches the network; it is reported as a failure with
            // code 1.
            callbackFail(1);
        }
    }

    /**
     * Success and failure both end in onAddResult with the event's result code, so a subclass
     * overrides that one empty method instead of these two.
     */
    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        int result = baseEvent.getResult();
        onAddResult(result);
    }

    /**
     * 回调结果
     *
     * @param result 回调结果
     */
    public void onAddResult(int result) {
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        int result = baseEvent.getResult();
        onAddResult(result);
    }
}
