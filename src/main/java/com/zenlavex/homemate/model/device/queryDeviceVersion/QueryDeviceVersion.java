/*
 * Asks the server (cmd 275) for newer versions of the given devices and passes the answer to
 * onVersionResult. startQuery stores its arguments in fields, which getRequestObject then reads to
 * build the request body, so the fields must be set before the request is built. Both the success
 * and the failure callbacks go to handleResult, which unregisters, parses the new-version list
 * from a result-0 payload, copies uids from the queried devices onto the results and calls
 * onVersionResult with the result code and the list, or null.
 */
package com.zenlavex.homemate.model.device.queryDeviceVersion;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备版本查询
 */
public class QueryDeviceVersion extends BaseRequest {

    private static final String VERSION_ARRAY_KEY = "deviceVersionArray";

    private static final String NEW_VERSION_ARRAY_KEY = "deviceNewVersionArray";

    /**
     * Shared by startQuery, getRequestObject and handleResult; a second startQuery overwrites
     * them, including the list used later to fill uids.
     */
    private String familyId;
    private String uid;
    private List<DeviceVersion> deviceVersions;

    public void startQuery(String familyId, String uid, List<DeviceVersion> versionInfos) {
        this.familyId = familyId;
        this.uid = uid;
        this.deviceVersions = versionInfos;
        CommandRequest commandRequest = ServerRequestBuilder.buildRequest(275, getRequestObject());
        // Keeps the request's command code in the inherited cmd field.
        cmd = commandRequest.getCmd();
        doRequestAsync(mContext, this, commandRequest);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseResult) {
        super.onMainThreadSuccessResult(baseResult);
        handleResult(baseResult);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseResult) {
        super.onMainThreadFailResult(baseResult);
        handleResult(baseResult);
    }

    private void handleResult(BaseEvent baseResult) {
        unregisterEvent(this);
        // A null event counts as result 1, and the list passed on is then null.
        final int result = baseResult == null ? 1 : baseResult.getResult();
        final List<DeviceNewVersionInfo> versionInfos;

        if (baseResult != null && baseResult.getResult() == 0) {
            JSONObject payload = baseResult.getPayloadJson();
            if (payload != null) {
                String dataJson = payload.optString(NEW_VERSION_ARRAY_KEY);
                if (!TextUtils.isEmpty(dataJson)) {
                    // The payload array is parsed into DeviceNewVersionInfo objects; a missing or
                    // empty key gives a null list.
                    versionInfos = JsonParser2.getInstance().fromJsonList(dataJson, DeviceNewVersionInfo[].class);
                } else {
                    versionInfos = null;
                }
            } else {
                versionInfos = null;
            }
        } else {
            versionInfos = null;
        }
        fillUids(deviceVersions, versionInfos);
        onVersionResult(result, versionInfos);
    }

    // 按target为targetType为0的新版本信息填充UID
    private void fillUids(List<DeviceVersion> deviceVersions, List<DeviceNewVersionInfo> versionInfos) {
        // Runs only when both lists are non-empty, so a failed or empty result leaves nothing to
        // fill.
        if (CollectionUtils.isNotEmpty(deviceVersions) && CollectionUtils.isNotEmpty(versionInfos)) {
            for (DeviceNewVersionInfo deviceVersion : versionInfos) {
                // Only results with targetType 0 get a uid; others keep whatever the parser set.
                if (deviceVersion.getTargetType() == 0) {
                    String target = deviceVersion.getTarget();
                    // There is no break, so when several queried devices share a target, the last
                    // one's uid wins; for inputs A/u1 and A/u2, result A gets u2.
                    for (DeviceVersion originalDeviceVersion : deviceVersions) {
                        if (target.equals(originalDeviceVersion.getTarget())) {
                            deviceVersion.setUid(originalDeviceVersion.getUid());
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取请求内容
     * 
     * @return JSONObject
     */
    @Override
    protected final JSONObject getRequestObject() {
        JSONObject params = new JSONObject();
        try {
            params.put("familyId", familyId);
            params.put("uid", uid);
            JSONArray deviceVersionArray = new JSONArray();
            // A null or empty device list still sends an empty deviceVersionArray.
            if (!CollectionUtils.isEmpty(deviceVersions)) {
                for (DeviceVersion version : deviceVersions) {
                    JSONObject object = new JSONObject();
                    object.put("targetType", version.getTargetType());
                    object.put("target", version.getTarget());
                    object.put("firmwareTypeArray", version.getFirmwareArray());
                    deviceVersionArray.put(object);
                }
            }
            params.put(VERSION_ARRAY_KEY, deviceVersionArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Receives the result code and parsed list from handleResult; it does nothing here.
     */
    public void onVersionResult(int result, List<DeviceNewVersionInfo> x) {

    }
}
