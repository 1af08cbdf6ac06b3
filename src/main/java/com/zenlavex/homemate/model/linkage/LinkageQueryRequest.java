/*
 * Queries one linkage from the server only, using command 204, and returns the result together
 * with the linkage ID that was asked for. Each request's serial is mapped to its linkage ID before
 * sending, so several queries can be in flight and each reply is matched by its serial. Success
 * and failure share one handler that removes the mapping and calls onLinkageResult, and a reply
 * with an unknown serial is only logged. stopProcessResult drops all mappings, so replies to those
 * requests are no longer matched.
 */
package com.zenlavex.homemate.model.linkage;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.BaseResult;
import com.zenlavex.homemate.model.base.RequestConfig;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkageQueryRequest extends BaseRequest {

    /**
     * Maps the serial to the linkage ID for each query still waiting; an entry leaves when its
     * reply is handled or when processing stops.
     */
    private ConcurrentHashMap<Long, String> pendingLinkageIds = new ConcurrentHashMap<>(3);

    public LinkageQueryRequest() {
        cmd = 204;
    }


    /**
     * Be called to get remote linkage.
     *
     * @param linkageId linkage ID
     */
    public void queryLinkage(String uid, String linkageId, int outputType) {
        try {
            JSONObject data = new JSONObject();
            data.put("uid", uid);
            data.put("linkageId", linkageId);
            data.put("outputType", outputType);
            CommandRequest commandRequest = getCommand(data, RequestConfig.getOnlyRemoteConfig());
            // The mapping is stored before sending, so it exists by the time any reply is handled.
            pendingLinkageIds.put(commandRequest.getSerial(), linkageId);
            request(commandRequest);
        } catch (JSONException e) {
            // On a JSON error nothing is sent and onLinkageResult is never called for this query.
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
        if (pendingLinkageIds.containsKey(serial)) {
            String linkageId = pendingLinkageIds.remove(Long.valueOf(baseEvent.getSerial()));
            onLinkageResult(BaseEvent.getBaseResult(baseEvent), linkageId);
        } else {
            Logger2.getCommLogger().debug("Could not found linkageId from " + pendingLinkageIds + ",baseEvent:" + baseEvent);
        }
    }

    /**
     * 停止接收结果
     */
    @Override
    public void stopProcessResult() {
        super.stopProcessResult();
        pendingLinkageIds.clear();
    }

    /**
     * Empty hook for subclasses, called once for each matched reply, whether it succeeded or
     * failed.
     */
    public void onLinkageResult(BaseResult baseResult, String linkageId) {

    }
}
