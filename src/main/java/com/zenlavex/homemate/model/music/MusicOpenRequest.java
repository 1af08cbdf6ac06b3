/*
 * Turns a device's online audio playback on or off with a type 10 command. It reports the result
 * code plus the ip and port found in the reply's data object to onOpenResult, an empty hook that
 * callers override.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DefaultRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制音乐的在线播放开关
 */
public class MusicOpenRequest extends DefaultRequest {

    /**
     * 开关状态
     */
    public static final int STATE_OPEN = 1;

    /**
     * STATE_OPEN and STATE_CLOSED are the values setOpen sends as isOpen.
     */
    public static final int STATE_CLOSED = 0;

    /**
     * 开启或关闭音频在线播放开关
     */
    public void setOpen(String uid, int open) {
        try {
            JSONObject uidObj = new JSONObject();
            uidObj.put("uid", uid);

            JSONObject data = new JSONObject();
            data.put("type", 10);
            data.put("isOpen", open);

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
            // A missing ip or port field gives an empty string or 0; a missing data object throws,
            // is printed, and skips the callback.
            String localIp = data.optString("ip");
            int port = data.optInt("port");
            onOpenResult(result, localIp, port);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 回调结果
     *
     * @param result    回调结果
     */
    public void onOpenResult(int result, String localIp, int localPort) {
    }

    /**
     * Failure reports the same empty ip and zero port as a reply without those fields, so callers
     * should check result before using the address.
     */
    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        int result = baseEvent.getResult();
        onOpenResult(result, "", 0);
    }
}
