/*
 * Sends a linkage's server-side service setting with command 186 and returns the result paired
 * with that linkage's ID. Before each request is sent, its linkage ID and uid are both recorded
 * under the request serial. Success and failure share one handler, which removes both entries,
 * copies the stored uid into the result when that uid is not empty, and calls onLinkageResult.
 * Replies with unknown serials are logged and dropped. stopProcessResult clears both maps.
 */
package com.zenlavex.homemate.model.linkage;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.BaseResult;
import com.zenlavex.homemate.model.base.RequestConfig;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLinkageServiceRequest extends BaseRequest {

    private static final String KEY_ENABLE_SERVER_LINKAGE_SERVICE = "enableServerLinkageService";

    /**
     * Both maps use the same serial keys and are filled, read and cleared together.
     */
    private ConcurrentHashMap<Long, String> serialToLinkageId = new ConcurrentHashMap<>(3);
    private ConcurrentHashMap<Long, String> serialToUid = new ConcurrentHashMap<Long, String>(3);

    public SetLinkageServiceRequest() {
        cmd = 186;
    }

    /**
     * 将联动服务设置到服务器
     */
    public void requestSetLinkageService(String uid, String linkageId,
                                         int outputType, int enableServerLinkageService,
                                         RequestConfig requestConfig) {
        try {
            JSONObject data = new JSONObject();
            data.put("uid", uid);
            data.put("linkageId", linkageId);
            data.put("outputType", outputType);
            data.put(KEY_ENABLE_SERVER_LINKAGE_SERVICE, enableServerLinkageService);
            // The delivery config comes from the caller, whereas the linkage query always uses
            // remote-only delivery.
            CommandRequest commandRequest = getCommand(data, requestConfig);
            serialToLinkageId.put(commandRequest.getSerial(), linkageId);
            serialToUid.put(commandRequest.getSerial(), uid);
            request(commandRequest);
        } catch (JSONException e) {
            Logger2.getCommLogger().debug(e);
        }
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent baseEvent) {
        handleResult(baseEvent);
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent baseEvent) {
        handleResult(baseEvent);
    }

    private void handleResult(BaseEvent baseEvent) {
        long serial = baseEvent.getSerial();
        if (serialToLinkageId.containsKey(serial)) {
            String linkageId = serialToLinkageId.remove(serial);

            BaseResult baseResult = BaseEvent.getBaseResult(baseEvent);
            String uid = serialToUid.remove(serial);
            // A non-empty stored uid overwrites the result's uid, so callers see the uid the
            // request was sent for; an empty stored uid leaves the result unchanged.
            if (!TextUtils.isEmpty(uid)) {
                baseResult.uid = uid;
            }
            onLinkageResult(baseResult, linkageId);
        } else {
            Logger2.getCommLogger().debug("Could not found linkageId from " + serialToLinkageId + ",baseEvent:" + baseEvent);
        }
    }

    /**
     * 停止接收结果
     */
    @Override
    public void stopProcessResult() {
        super.stopProcessResult();
        serialToLinkageId.clear();
        serialToUid.clear();
    }

    /**
     * Empty hook; override it to receive each matched reply, whether it succeeded or failed.
     */
    public void onLinkageResult(BaseResult baseResult, String linkageId) {

    }
}
