/*
 * Sends command 296 with a user id and a push token, then reports that user's safety level to the
 * subclass through onSafetyLevelResult. On success it reads userId and safetyLevel from the
 * payload. On failure it reports the user id it sent, with level -1. The one-argument overload
 * fills the token from LanguageUtil.getPushToken.
 */
package com.zenlavex.homemate.model.account;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.LanguageUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求用户的安全等级
 *
 */
public abstract class SafetyLevelRequest extends BaseRequest {

    public static final String KEY_SAFETY_LEVEL = "safetyLevel";
    public static final String KEY_PHONE_TOKEN = "phoneToken";
    private String userId;

    public SafetyLevelRequest() {
        cmd = 296;
    }

    /**
     * @see SafetyLevelRequest#requestSafetyLevel(String, String)
     */
    public void requestSafetyLevel(String userId) {
        requestSafetyLevel(userId, LanguageUtil.getPushToken(mContext));
    }

    /**
     * 请求用户安全级别
     * <p>
     * request parameters:<br>
     * userId	String	用户的id<br>
     * phoneToken	String	推送唯一标识<br>
     * </p>
     * <p>
     * payload if successful:<br>
     * userId	String	用户的id<br>
     * safetyLevel	int	安全等级<br>
     * </p>
     *
     * @see SafetyLevelRequest#requestSafetyLevel(String)
     */
    public void requestSafetyLevel(String userId, String phoneToken) {
        // The id is kept so that the failure callback, which reads no payload, can still report
        // which user was asked about.
        this.userId = userId;
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put(KEY_PHONE_TOKEN, phoneToken);
            CommandRequest commandRequest = getCommand(json);
            request(commandRequest);
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent and no callback follows.
            e.printStackTrace();
        }
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        JSONObject jsonObject = event.getPayloadJson();
        String resultUserId = jsonObject.optString("userId");
        // A missing safetyLevel reads as 0, which stays distinct from the -1 used on failure.
        int safetyLevel = jsonObject.optInt(KEY_SAFETY_LEVEL, 0);
        onSafetyLevelResult(event, resultUserId, safetyLevel);
    }

    public abstract void onSafetyLevelResult(BaseEvent event, String userId, int safetyLevel);

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // Level -1 marks a failed request; the callback still gets the event for its result code.
        onSafetyLevelResult(event, userId, -1);
    }
}
