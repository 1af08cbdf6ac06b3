/*
 * Turns scene bindings, linkage conditions and linkage outputs into org.json arrays and objects
 * for requests. Each array builder walks its list in order and hands every element to the matching
 * single-object converter, so an empty list gives an empty array and a null list throws. For
 * conditions and outputs, the type string picks which fields go out: add writes the shared field
 * set, modify writes the record id and then the same shared set, delete writes only the id and
 * uid. Any other type string gives an empty object. The two private put helpers hold the shared
 * field sets, so add and modify can't drift apart. When a getter returns null, org.json's put
 * drops that key instead of writing a null.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkageJsonBuilder {
    /*条件或输出修改的类型*/
    public static final String ADD_LINKAGE = "add_linkage";
    /**
     * These are matched with equals against the type argument of the condition and output
     * converters, so the match is exact and case-sensitive. A null type throws
     * NullPointerException, because equals is called on the argument itself.
     */
    public static final String MODIFY_LINKAGE = "modify_linkage";
    public static final String DELETE_LINKAGE = "delete_linkage";

    /**
     * 触发场景构建
     *
     * @throws JSONException
     */
    public static JSONArray sceneBindSummaryArray(List<SceneBind> sceneBindList) throws JSONException {
        // Each entry carries only sceneBindId and uid, nothing else. That is not the same output
        // as sceneBindArray(list, true), which leaves out sceneBindId and writes deviceId and all
        // the command fields.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObj;
        int sceneBindCount = sceneBindList.size();
        SceneBind sceneBind;
        for (int i = 0; i < sceneBindCount; i++) {
            sceneBind = sceneBindList.get(i);
            jsonObj = new JSONObject();
            jsonObj.put("sceneBindId", sceneBind.getSceneBindId());
            jsonObj.put("uid", sceneBind.getUid());
            jsonArray.put(jsonObj);
        }
        return jsonArray;
    }

    /**
     * The isSummary flag is passed unchanged to every element, so a single call cannot mix summary
     * and full entries.
     */
    public static JSONArray sceneBindArray(List<SceneBind> sceneBindList, boolean isSummary) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObj;
        int sceneBindCount = sceneBindList.size();
        SceneBind sceneBind;
        for (int i = 0; i < sceneBindCount; i++) {
            sceneBind = sceneBindList.get(i);
            jsonObj = sceneBindToJson(sceneBind, isSummary);
            jsonArray.put(jsonObj);
        }
        return jsonArray;
    }

    /**
     * isSummary changes one thing only: whether sceneBindId is written. Every other field is
     * written either way.
     */
    public static JSONObject sceneBindToJson(SceneBind sceneBind, boolean isSummary) throws JSONException {
        JSONObject jsonObj;
        jsonObj = new JSONObject();
        jsonObj.put("deviceId", sceneBind.getDeviceId());
        if (!isSummary) {
            jsonObj.put("sceneBindId", sceneBind.getSceneBindId());
        }
        // A sceneBindTag of exactly 1 leaves out the uid key. Any other tag value, including 0,
        // writes it.
        if (sceneBind.getSceneBindTag() != 1) {
            jsonObj.put("uid", sceneBind.getUid());
        }
        // A non-empty name takes the place of actionName. For example, name "" or null falls back
        // to getActionName().
        if (!TextUtils.isEmpty(sceneBind.getName())) {
            jsonObj.put("actionName", sceneBind.getName());
        } else {
            jsonObj.put("actionName", sceneBind.getActionName());
        }

        // The command is sent under the key "order", not "command". Anything reading this JSON
        // must use that key.
        jsonObj.put("order", sceneBind.getCommand());
        jsonObj.put("value1", sceneBind.getValue1());
        jsonObj.put("value2", sceneBind.getValue2());
        jsonObj.put("value3", sceneBind.getValue3());
        jsonObj.put("value4", sceneBind.getValue4());
        jsonObj.put("freq", sceneBind.getFreq());
        jsonObj.put("pluseNum", sceneBind.getPluseNum());
        jsonObj.put("pluseData", sceneBind.getPluseData());
        jsonObj.put("delayTime", sceneBind.getDelayTime());
        jsonObj.put("themeId", sceneBind.getThemeId());
        jsonObj.put("sceneBindTag", sceneBind.getSceneBindTag());
        jsonObj.put("sceneBindTagId", sceneBind.getSceneBindTagId());
        // The authList key is written only when CollectionUtils.isNotEmpty accepts the list. Each
        // entry holds just userId and isAuthorized, in list order.
        if (CollectionUtils.isNotEmpty(sceneBind.getAuthList())) {
            List<NotificationAuth> authList = sceneBind.getAuthList();
            JSONObject authObj;
            JSONArray array = new JSONArray();
            for (NotificationAuth auth : authList) {
                authObj = new JSONObject();
                authObj.put("userId", auth.getUserId());
                authObj.put("isAuthorized", auth.getIsAuthorized());
                array.put(authObj);
            }
            jsonObj.put("authList", array);
        }
        return jsonObj;
    }

    /**
     * The type is checked again for each element inside linkageConditionToJson, so every element
     * of the array gets the same field set.
     */
    public static JSONArray linkageConditionArray(List<LinkageCondition> linkageConditionList, String type) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObj;
        int linkageConditionCount = linkageConditionList.size();
        LinkageCondition linkageCondition;
        for (int i = 0; i < linkageConditionCount; i++) {
            linkageCondition = linkageConditionList.get(i);
            jsonObj = linkageConditionToJson(linkageCondition, type);
            jsonArray.put(jsonObj);
        }
        return jsonArray;
    }

    /**
     * Add writes only the shared fields. Modify puts linkageConditionId and createTime in front of
     * the shared fields. Delete writes the id, plus uid when a deviceId is present. An unknown
     * type returns {}.
     */
    public static JSONObject linkageConditionToJson(LinkageCondition linkageCondition, String type) throws JSONException {
        JSONObject jsonObj;
        jsonObj = new JSONObject();
        if (type.equals(ADD_LINKAGE)) {
            putLinkageConditionFields(jsonObj, linkageCondition);
        } else {
            if (type.equals(MODIFY_LINKAGE)) {
                jsonObj.put("linkageConditionId", linkageCondition.getLinkageConditionId());
                // createTime goes out as the string that DateUtil.formatDateTime returns, not as
                // the raw value the getter gives.
                jsonObj.put("createTime", DateUtil.formatDateTime(linkageCondition.getCreateTime()));
                putLinkageConditionFields(jsonObj, linkageCondition);
            } else if (type.equals(DELETE_LINKAGE)) {
                jsonObj.put("linkageConditionId", linkageCondition.getLinkageConditionId());
                // The rule is the same as in putLinkageConditionFields: uid is written only when
                // the condition has a non-empty deviceId, as StringUtil.isEmpty judges it.
                if (!StringUtil.isEmpty(linkageCondition.getDeviceId())) {
                    jsonObj.put("uid", linkageCondition.getUid());
                }
            }
        }
        return jsonObj;
    }

    /**
     * This is shared by add and modify, so a field added here shows up in both kinds of request.
     */
    private static void putLinkageConditionFields(JSONObject jsonObj, LinkageCondition linkageCondition) throws JSONException {
        jsonObj.put("linkageType", linkageCondition.getLinkageType());
        jsonObj.put("condition", linkageCondition.getCondition());
        jsonObj.put("deviceId", linkageCondition.getDeviceId());
        jsonObj.put("statusType", linkageCondition.getStatusType());
        jsonObj.put("value", linkageCondition.getValue());
        jsonObj.put("authorizedId", linkageCondition.getAuthorizedId());
        // A condition with no deviceId is sent without uid, even if getUid() holds a value.
        if (!StringUtil.isEmpty(linkageCondition.getDeviceId())) {
            jsonObj.put("uid", linkageCondition.getUid());
        }
        jsonObj.put("keyNo", linkageCondition.getKeyNo());
        jsonObj.put("keyAction", linkageCondition.getKeyAction());
        jsonObj.put("priorityLevel", linkageCondition.getPriorityLevel());
        jsonObj.put("conditionRelation", linkageCondition.getConditionRelation());
    }

    /**
     * Every output in the list is converted with the same type string, in list order.
     */
    public static JSONArray linkageOutputArray(List<LinkageOutput> linkageOutputList, String type) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObj;
        int linkageOutputCount = linkageOutputList.size();
        LinkageOutput linkageOutput;
        for (int i = 0; i < linkageOutputCount; i++) {
            linkageOutput = linkageOutputList.get(i);
            jsonObj = linkageOutputToJson(linkageOutput, type);
            jsonArray.put(jsonObj);
        }
        return jsonArray;
    }

    /**
     * Unlike the condition delete case, delete here always writes uid, whatever the deviceId
     * holds. Modify writes linkageOutputId ahead of the shared fields.
     */
    public static JSONObject linkageOutputToJson(LinkageOutput linkageOutput, String type) throws JSONException {
        JSONObject jsonObj;
        jsonObj = new JSONObject();
        if (type.equals(ADD_LINKAGE)) {
            putLinkageOutputFields(jsonObj, linkageOutput);
        } else if (type.equals(MODIFY_LINKAGE)) {
            jsonObj.put("linkageOutputId", linkageOutput.getLinkageOutputId());
            putLinkageOutputFields(jsonObj, linkageOutput);
        } else if (type.equals(DELETE_LINKAGE)) {
            jsonObj.put("linkageOutputId", linkageOutput.getLinkageOutputId());
            jsonObj.put("uid", linkageOutput.getUid());
        }
        return jsonObj;
    }

    /**
     * An outPutTag of 1 leaves out uid, the same way sceneBindTag does in sceneBindToJson.
     */
    private static void putLinkageOutputFields(JSONObject jsonObj, LinkageOutput linkageOutput) throws JSONException {
        if (linkageOutput.getOutPutTag() != 1) {
            jsonObj.put("uid", linkageOutput.getUid());
        }
        jsonObj.put("deviceId", linkageOutput.getDeviceId());
        // As with scene bindings, the command goes out under "order".
        jsonObj.put("order", linkageOutput.getCommand());
        jsonObj.put("value1", linkageOutput.getValue1());
        jsonObj.put("value2", linkageOutput.getValue2());
        jsonObj.put("value3", linkageOutput.getValue3());
        jsonObj.put("value4", linkageOutput.getValue4());
        jsonObj.put("delayTime", linkageOutput.getDelayTime());
        jsonObj.put("outputType", linkageOutput.getOutputType());
        jsonObj.put("freq", linkageOutput.getFreq());
        jsonObj.put("pluseNum", linkageOutput.getPluseNum());
        jsonObj.put("pluseData", linkageOutput.getPluseData());
        jsonObj.put("themeId", linkageOutput.getThemeId());
        jsonObj.put("outPutTag", linkageOutput.getOutPutTag());
        jsonObj.put("outPutTagId", linkageOutput.getOutPutTagId());
        // A non-empty name wins over actionName, the same fallback that sceneBindToJson uses.
        if (!TextUtils.isEmpty(linkageOutput.getName())) {
            jsonObj.put("actionName", linkageOutput.getName());
        } else {
            jsonObj.put("actionName", linkageOutput.getActionName());
        }
        // The authList is built exactly as in sceneBindToJson and is left out when
        // CollectionUtils.isNotEmpty rejects the list.
        if (CollectionUtils.isNotEmpty(linkageOutput.getAuthList())) {
            List<NotificationAuth> authList = linkageOutput.getAuthList();
            JSONObject authObj;
            JSONArray array = new JSONArray();
            for (NotificationAuth auth : authList) {
                authObj = new JSONObject();
                authObj.put("userId", auth.getUserId());
                authObj.put("isAuthorized", auth.getIsAuthorized());
                array.put(authObj);
            }
            jsonObj.put("authList", array);
        }
    }
}
