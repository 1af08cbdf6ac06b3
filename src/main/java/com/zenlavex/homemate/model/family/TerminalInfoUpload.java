/*
 * Uploads a user's terminal info list with command 278 and reports the outcome through
 * onUploadResult. Each item is converted to JSON and the batch is keyed by the request serial in
 * pendingTerminalInfos. When the success or failure reply arrives on the main thread, the batch
 * for that serial is removed and passed back with the result code. Both reply handlers are final,
 * so subclasses can only react through onUploadResult.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TerminalInfoUpload extends BaseRequest {

    /**
     * 待提交的终端信息.
     */
    private Map<Long, List<UserTerminalInfo>> pendingTerminalInfos;

    public TerminalInfoUpload() {
        // The command code is fixed once for every upload sent by this instance.
        cmd = 278;
        pendingTerminalInfos = new HashMap<>();
    }

    /**
     * 上传终端信息.
     */
    public void uploadTerminalInfo(String userId, List<UserTerminalInfo> terminalInfos) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            JSONArray data = new JSONArray();
            // terminalInfos must not be null; it is read inside a try that catches only
            // JSONException.
            int size = terminalInfos.size();
            for (int index = 0; index < size; index++) {
                UserTerminalInfo info = terminalInfos.get(index);
                // Each item goes through JsonParser2 to a string and back into a JSONObject, so it
                // nests as an object rather than as a string.
                JSONObject s = new JSONObject(JsonParser2.getInstance().toJson2(info));
                data.put(s);
            }
            jsonObject.put("data", data);
            CommandRequest commandRequest = getCommand(jsonObject);
            // Stored before the request is sent so the reply handlers can find the batch by
            // serial.
            pendingTerminalInfos.put(commandRequest.getSerial(), terminalInfos);
            request(commandRequest);
        } catch (JSONException e) {
            Logger2.requestLogger().e(e);
            // A JSON error reports failure code 1 through callbackFail, and no request is sent.
            callbackFail(1);
        }
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        // remove both returns and drops the batch, so the map holds only uploads still waiting; an
        // unknown serial yields null.
        onUploadResult(baseEvent.getResult(), pendingTerminalInfos.remove(baseEvent.getSerial()));
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        onUploadResult(baseEvent.getResult(), pendingTerminalInfos.remove(baseEvent.getSerial()));
    }

    /**
     * 上传结果.
     *
     * @param resultCode       错误码.
     * @param uploadedFamilies 已上传的终端信息.
     */
    public void onUploadResult(int resultCode, List<UserTerminalInfo> uploadedFamilies) {

    }
}
