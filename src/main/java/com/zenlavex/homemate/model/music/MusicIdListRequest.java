/*
 * Pushes a list of music ids to a device uid as command 290 and passes the reply's result code to
 * onResult.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送歌曲的id列表
 */
public class MusicIdListRequest extends BaseRequest {


    /**
     * Unlike the DefaultRequest subclasses beside it, this class sets its command number itself.
     */
    public MusicIdListRequest() {
        cmd = 290;
    }

    public void sendMusicIdList(String uid, JSONArray musicIdList) {
        try {
            JSONObject uidObj = new JSONObject();
            uidObj.put("uid", uid);
            // The array is sent as its JSON text in a string field, not as a nested array;
            // musicIdList must be non-null, since only JSONException is caught.
            uidObj.put("musicIdList", musicIdList.toString());
            CommandRequest command = getCommand(uidObj);
            request(command);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }

    /**
     * Final, so subclasses react only by overriding onResult, which gets the code on success and
     * on failure alike.
     */
    @Override
    protected final void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        int result = baseEvent.getResult();
        onResult(result);
    }

    /**
     * 回调结果
     *
     * @param result 回调结果
     */
    public void onResult(int result) {
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        int result = baseEvent.getResult();
        onResult(result);
    }
}
