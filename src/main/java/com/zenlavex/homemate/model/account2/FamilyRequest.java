/*
 * Requests the user's uid with a user id and token (cmd 265) and turns the reply into one
 * onFamilyResult call. On success, the background handler reads the "data" object and packs the
 * result into a Message: the uid goes in the bundle, an optional Family in obj, the isPeatUid flag
 * in arg2 and the server result in arg1. The message is posted and unpacked in onHandleMessage.
 * Failures skip the message and report result, null, null, false directly.
 */
package com.zenlavex.homemate.model.account2;

import android.os.Bundle;
import android.os.Message;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import org.json.JSONObject;

public abstract class FamilyRequest extends BaseRequest {
    /**
     * Tags the message posted by onBackgroundThreadSuccessResult so that onHandleMessage can
     * recognise it.
     */
    private static final int WHAT_FAMILY_RESULT = 1;

    /**
     * The arguments are the result code, the uid, the parsed Family or null, and the isPeatUid
     * flag. The uid and family are non-null only when the result is 0.
     */
    public abstract void onFamilyResult(int i, String str, Family family, boolean z);

    public void requestUid(String userId, String token) {
        // cmd must be assigned before doRequestAsync, which sends the request built from the user
        // id and token.
        this.cmd = 265;
        doRequestAsync(this.mContext, this, ServerRequestBuilder.buildUidRequest(userId, token));
    }

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent baseEvent) {
        super.onBackgroundThreadSuccessResult(baseEvent);
        stopProcessResult();
        // A reply without a "data" object falls through to sendFailMessage below.
        JSONObject optJSONObject = baseEvent.getPayloadJson().optJSONObject("data");
        if (optJSONObject != null) {
            // optString yields "" when "uid" is absent, so the handler receives an empty uid
            // rather than null.
            String optString = optJSONObject.optString("uid");
            Message message = new Message();
            // obj is set only when "family" is present. Otherwise it stays null and the callback
            // gets a null Family.
            if (optJSONObject.has("family")) {
                // If the embedded family value is not an object or does not parse, the family fields
                // are read from the top level of "data" instead.
                JSONObject familyJson = optJSONObject.optJSONObject("family");
                Family family = familyJson == null ? null : JsonParser2.getInstance().fromJson2(familyJson.toString(), Family.class);
                if (family == null) {
                    family = parseFamily(optJSONObject);
                }
                message.obj = family;
            }
            // arg2 defaults to 0 when the key is absent, so the callback's flag is false unless
            // the server sends true.
            if (optJSONObject.has("isPeatUid")) {
                int i;
                if (optJSONObject.optBoolean("isPeatUid")) {
                    i = 1;
                } else {
                    i = 0;
                }
                message.arg2 = i;
            }
            // getData creates an empty bundle if the message has none, so putString always has a
            // target.
            Bundle data = message.getData();
            data.putString("uid", optString);
            message.what = WHAT_FAMILY_RESULT;
            // The handler reads uid and family only when this result is 0. Any other value yields
            // nulls.
            message.arg1 = baseEvent.getResult();
            message.setData(data);
            sendMessage(message);
            return;
        }
        // Without a "data" object, a failure with result 1 replaces the family result.
        sendFailMessage(WHAT_FAMILY_RESULT, 1);
    }

    /**
     * Fallback parser. Missing string fields become "" and missing int fields become 0, so a
     * "data" object with no family keys still yields a non-null Family with empty values.
     */
    private Family parseFamily(JSONObject jSONObject) {
        Family family = new Family();
        String optString = jSONObject.optString("nicknameInFamily");
        String optString2 = jSONObject.optString("familyName");
        String optString3 = jSONObject.optString("familyId");
        int optInt = jSONObject.optInt("showIndex");
        int optInt2 = jSONObject.optInt("delFlag");
        int optInt3 = jSONObject.optInt("createTimeSec");
        int optInt4 = jSONObject.optInt("updateTimeSec");
        family.setNickname_in_family(optString);
        family.setFamilyId(optString3);
        family.setFamilyName(optString2);
        family.setShowIndex(optInt);
        family.setDelFlag(optInt2);
        family.setCreateTime(optInt3);
        family.setUpdateTime(optInt4);
        return family;
    }

    @Override
    protected void onHandleMessage(Message message) {
        super.onHandleMessage(message);
        Family family;
        if (message.what == WHAT_FAMILY_RESULT) {
            // A nonzero server result discards the uid, family and flag that were packed into the
            // message.
            if (message.arg1 == 0) {
                String string = message.getData().getString("uid");
                // The instanceof check guards against obj carrying anything other than a Family.
                family = (message.obj == null || !(message.obj instanceof Family)) ? null : (Family) message.obj;
                onFamilyResult(message.arg1, string, family, message.arg2 == 1);
                return;
            }
            // Reached only for a nonzero result. Messages with other what values are ignored here.
            onFamilyResult(message.arg1, null, null, false);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        // The fail path calls onFamilyResult directly, without a posted message.
        stopProcessResult();
        onFamilyResult(baseEvent.getResult(), null, null, false);
    }
}
