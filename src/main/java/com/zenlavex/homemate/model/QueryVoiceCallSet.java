/*
 * Asks a target device for its voice-call settings and parses the reply into a
 * MixPadVoiceCallSetBean. The request names three keys in paramKeyArray under type 0x0F. The
 * success handler only accepts a reply of that same type, then fills one bean from the elements of
 * paramArray. The values in those elements arrive as quoted JSON strings, which parseJsonObject
 * unwraps. A malformed reply, a missing array or a wrong type is reported as result 1 with a null
 * bean. onVoiceCallSetResult is empty here, so subclasses override it to receive the outcome.
 */
package com.zenlavex.homemate.model;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.MixPadVoiceCallSetBean;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.BaseEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description：查询语音对讲规则
 */
public class QueryVoiceCallSet extends DefaultRequest {
    /**
     * 请求语音对讲配置
     */
    public void requestVoiceCallSet(String targetUid) {
        try {
            JSONObject object = new JSONObject();
            object.put("uid", targetUid);
            JSONObject data = new JSONObject();
            // The reply is checked against this same type value. A reply of any other type is
            // reported as failure.
            data.put("type", 0x0F);
            JSONArray arrays = new JSONArray();
            arrays.put("visibility");
            arrays.put("answer");
            arrays.put("notDisturbTime");
            data.put("paramKeyArray", arrays);
            object.put("data", data);
            request(getCommand(object));
        } catch (JSONException e) {
            Logger2.commonLog().logException(e);
            // If building the request fails, nothing is sent and failure code 1 goes to
            // callbackFail.
            callbackFail(1);
        }
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        int result = event.getResult();
        JSONObject jsonObject = event.getPayloadJson();
        if (result == 0) {
            try {
                // getJSONObject throws when "data" is missing. That lands in the catch below and
                // is reported as result 1.
                JSONObject dataObject = jsonObject.getJSONObject("data");
                int type = dataObject.optInt("type");
                int state = dataObject.optInt("state");
                JSONArray paramArray = dataObject.optJSONArray("paramArray");
                if (type == 0x0F) {
                    if (paramArray != null) {
                        int paramArraySize = paramArray.length();
                        // One bean collects every element, and each element may carry any of the
                        // three keys. If two elements carry the same key, the later one overwrites
                        // the fields set by the earlier one.
                        MixPadVoiceCallSetBean bean = new MixPadVoiceCallSetBean();
                        JSONObject paramObject;
                        for (int i = 0; i < paramArraySize; i++) {
                            paramObject = paramArray.getJSONObject(i);
                            if (paramObject.has("visibility")) { // 查询语音对讲规则可见设备
                                JSONObject visibilityObject = parseJsonObject(paramObject.optString("visibility"));
                                if (visibilityObject != null) {
                                    int defaultSetting = visibilityObject.optInt("defaultSetting");
                                    int visible = visibilityObject.optInt("visible");
                                    // uidArray is required. If it is absent, getJSONArray throws
                                    // before any visibility field is set, and the whole reply is
                                    // reported as result 1, even if other settings had already
                                    // been parsed.
                                    JSONArray targetArray = visibilityObject.getJSONArray("uidArray");
                                    bean.getVisibility().setVisible(visible);
                                    bean.getVisibility().setDefaultSetting(defaultSetting);
                                    int targetSize = targetArray.length();
                                    String[] uidArray = new String[targetSize];
                                    for (int j = 0; j < targetSize; j++) {
                                        uidArray[j] = targetArray.getString(j);
                                    }
                                    bean.getVisibility().setDeviceArray(uidArray);
                                }
                            }
                            if (paramObject.has("answer")) { // 查询自动应答
                                // A value that does not parse to an object leaves the bean's
                                // answer settings at their defaults rather than failing the reply.
                                JSONObject autoAnswerObject = parseJsonObject(paramObject.optString("answer"));
                                if (autoAnswerObject != null) {
                                    int autoAnswer = autoAnswerObject.optInt("autoAnswer");
                                    int delayAnswerTime = autoAnswerObject.optInt("delayAnswerTime");
                                    bean.getAnswer().setAutoAnswer(autoAnswer);
                                    bean.getAnswer().setDelayAnswerTime(delayAnswerTime);
                                }
                            }
                            if (paramObject.has("notDisturbTime")) { // 查询勿扰时间
                                JSONObject timeObject = parseJsonObject(paramObject.optString("notDisturbTime"));
                                if (timeObject != null) {
                                    int enabled = timeObject.optInt("enabled");
                                    String startTime = timeObject.optString("startTimeSec");
                                    String endTime = timeObject.optString("endTimeSec");
                                    int defaultSetting = timeObject.optInt("defaultSetting");
                                    MixPadVoiceCallSetBean.NotDisturbTime notDisturbTime = bean.getNotDisturbTime();
                                    notDisturbTime.setEnabled(enabled);
                                    notDisturbTime.setStartTime(startTime);
                                    notDisturbTime.setEndTime(endTime);
                                    notDisturbTime.setDefaultSetting(defaultSetting);
                                }
                            }
                        }
                        // result is 0 on this path, so success is reported as 0 together with the
                        // filled bean.
                        onVoiceCallSetResult(result, bean);
                    } else {
                        Logger2.mixPadLog().logError("JSONArray is null");
                        onVoiceCallSetResult(1, null);
                    }
                } else {
                    Logger2.mixPadLog().logInfo("不是查询语音对讲配置信息转发请求，不处理");
                    onVoiceCallSetResult(1, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onVoiceCallSetResult(1, null);
            }
        } else {
            // Non-zero server results are passed through unchanged, with a null bean.
            onVoiceCallSetResult(event.getResult(), null);
        }
    }

    /**
     * 解析JSONObject
     */
    private JSONObject parseJsonObject(String string) {
        // Strips every leading and trailing double quote before parsing. For example, the text
        // "{"autoAnswer":1}" wrapped in quotes becomes {"autoAnswer":1}. Null or empty input skips
        // the stripping.
        if (!TextUtils.isEmpty(string)) {
            while (string.startsWith("\"")) {
                string = string.replaceFirst("\"", "");
            }
            while (string.endsWith("\"")) {
                string = string.substring(0, string.length() - 1);
            }
        }
        try {
            return new JSONObject(string);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // Failure events report the event's own result with a null bean.
        onVoiceCallSetResult(event.getResult(), null);
    }

    /**
     * 查询语音对讲规则返回结果
     * @param result 查询结果
     * @param bean   查询到的语音对讲规则结果
     */
    public void onVoiceCallSetResult(int result, MixPadVoiceCallSetBean bean) {
    }
}
