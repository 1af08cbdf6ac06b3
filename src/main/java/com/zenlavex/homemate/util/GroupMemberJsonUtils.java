/*
 * Turns a member list into the JSON array sent with a group member request, one object per member
 * in list order; the type string alone decides whether groupMemberId is written.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.group.GroupMember;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 组成员列表的请求 JSON。A member being added is named by its deviceId; one being deleted also
 * carries its groupMemberId.
 */
public class GroupMemberJsonUtils {

    private static final String TYPE_ADD = "add_group_member";

    public static JSONArray toJsonArray(List<GroupMember> members, String type) throws JSONException {
        JSONArray array = new JSONArray();
        // A null list gives an empty array, not null.
        if (members == null) {
            return array;
        }
        for (GroupMember member : members) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId", member.getDeviceId());
            // The match is exact and case-sensitive, so any other type, null included, adds
            // groupMemberId.
            if (!TYPE_ADD.equals(type)) {
                jsonObject.put("groupMemberId", member.getGroupMemberId());
            }
            array.put(jsonObject);
        }
        return array;
    }
}
