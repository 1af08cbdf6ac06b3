/*
 * Requests the list of communities for a phone number and openid under the logged-in user, and
 * reports it through the overridable onCommunityListResult. requestCommunityList sets the fields
 * and builds command 274 from getRequestObject. It records the command code and sends the request.
 * Both the success and failure callbacks run handleResult. That method unregisters, reads the
 * result code and, only for result 0, parses the communityList array from the payload.
 */
package com.zenlavex.homemate.model.ep;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.ep.Community;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于请求小区列表。
 */
public class CommunityListRequest extends BaseRequest {
    private final static String PHONE_KEY = "phone";
    private final static String OPENID_KEY = "openid";
    private final static String USER_ID_KEY = "userId";
    private final static String COMMUNITY_LIST_KEY = "communityList";
    private String phone;
    private String openId;
    private String userId;

    /**
     * The user id comes from UserAccountStore when the request is made, so a change of account
     * between requests is picked up.
     */
    public void requestCommunityList(String phone, String openId) {
        this.phone = phone;
        this.openId = openId;
        userId = UserAccountStore.getCurrentUserId(ViHomeApplication.getContext());
        CommandRequest request = ServerRequestBuilder.buildRequest(274, getRequestObject());
        cmd = request.getCmd();
        doRequestAsync(mContext, this, request);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        handleResult(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        handleResult(event);
    }

    /**
     * A null event is reported as result 1. The list is parsed only when the result is 0 and the
     * payload has a non-empty communityList string; every other case passes null, for example (0,
     * null) when the key is missing.
     */
    private void handleResult(BaseEvent event) {
        unregisterEvent(this);
        int result = 1;
        if (event != null) {
            result = event.getResult();
        }

        JSONObject jsonObject = null;
        List<Community> communityList = null;
        if (event != null && event.getResult() == 0) {
            jsonObject = event.getPayloadJson();
            if (jsonObject != null) {
                String communityListString = jsonObject.optString(COMMUNITY_LIST_KEY);
                if (!TextUtils.isEmpty(communityListString)) {
                    communityList = JsonParser2.getInstance().fromJsonList(communityListString, Community[].class);
                }
            }
        }
        this.onCommunityListResult(result, communityList);
    }

    /**
     * A null field is dropped from the body, because org.json's put with null removes the mapping.
     * A JSONException is printed and the partly filled object is returned.
     */
    @Override
    protected final JSONObject getRequestObject() {
        JSONObject object = new JSONObject();

        try {
            object.put(PHONE_KEY, this.phone);
            object.put(OPENID_KEY, this.openId);
            object.put(USER_ID_KEY, this.userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Empty hook called once per handled reply; subclasses override it to receive the result code
     * and the list, which is null unless parsing happened.
     */
    public void onCommunityListResult(int result, List<Community> communityList) {
    }
}
