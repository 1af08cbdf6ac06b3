/*
 * Builds the request JSON for a security-warning contact by copying seven of the member's fields
 * into a new JSONObject, each under a key named after its field.
 */
package com.zenlavex.homemate.core;

import com.zenlavex.homemate.bo.WarningMember;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安防告警联系人的请求 JSON。
 */
class WarningMemberJson {

    /**
     * Nothing here checks member for null, so a null argument fails at the first getter.
     */
    static JSONObject toJson(WarningMember member) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("warningMemberId", member.getWarningMemberId());
        jsonObject.put("secWarningId", member.getSecWarningId());
        jsonObject.put("deviceId", member.getDeviceId());
        jsonObject.put("authorizedId", member.getAuthorizedId());
        jsonObject.put("memberSortNum", member.getMemberSortNum());
        jsonObject.put("memberName", member.getMemberName());
        jsonObject.put("memberPhone", member.getMemberPhone());
        return jsonObject;
    }
}
