/*
 * Sends a reply describing a device firmware download and hands the outcome to the overridable
 * onDownloadResult. download stores its arguments in fields, builds command 76 from
 * getRequestObject and sends it asynchronously. Success and failure both end in handleEvent, which
 * unregisters this request before calling the hook.
 */
package com.zenlavex.homemate.model.device.firmware;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceVersionCallback extends BaseRequest {
    private String userName;
    private String uid;
    private String fileName;
    private int type;
    private int size;
    private String url;
    private String md5;
    private String clientSessionId;

    /**
     * 设备固件升级下载结果回复
     */
    public void download(String userName, String uid, String fileName, int type, String url, String md5, int size, String clientSessionId) {
        this.userName = userName;
        this.uid = uid;
        this.fileName = fileName;
        this.type = type;
        this.url = url;
        this.md5 = md5;
        this.size = size;
        this.clientSessionId = clientSessionId;
        // getRequestObject reads the fields assigned above, so all of them must be set before this
        // call.
        CommandRequest commandRequest = ServerRequestBuilder.buildRequest(76, getRequestObject());
        cmd = commandRequest.getCmd();
        doRequestAsync(mContext, this, commandRequest);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        handleEvent(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        handleEvent(event);

    }

    private void handleEvent(BaseEvent event) {
        unregisterEvent(this);
        // Defaults used when the event is null: result 1 and an empty string in place of the
        // event's uid.
        int result = 1;
        String currentVersion = "";
        if (event != null) {
            result = event.getResult();
            currentVersion = event.getUid();
        }
        onDownloadResult(result, currentVersion, type, fileName);
    }

    public void onDownloadResult(int result, String uid, int type, String fileName) {

    }

    /**
     * Final, so subclasses cannot change the payload. A JSONException is only printed, and the
     * object is returned with whatever keys were put before it.
     */
    @Override
    protected final JSONObject getRequestObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("userName", userName);
            obj.put("uid", uid);
            obj.put("type", type);
            obj.put("url",url);
            obj.put("md5",md5);
            obj.put("size",size);
            obj.put("clientSessionId",clientSessionId);
            // Sent as a constant true in every payload this class builds.
            obj.put("isServerResponse", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
