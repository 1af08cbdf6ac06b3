/*
 * Switches a hub's debug mode through one command built by ServerRequestBuilder with a local-only
 * request config; the operation name is either "EnableDebug" or "DisableDebug". The hub uid is
 * kept in a field so the success and failure handlers, which both stop result processing, can pass
 * it to the onDebugResult hook together with the event's result code.
 */
package com.zenlavex.homemate.model.gateway;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestConfig;

/**
 * Control debug mode of hub.
 */

public class DebugModeRequest extends BaseRequest {

    /**
     * Overwritten by each call. If two calls overlap, both results are reported with the uid of
     * the later call.
     */
    private String hubUid;

    public void enableDebug(String hubUid) {
        sendDebugCommand(hubUid, "EnableDebug");
    }

    public void disableDebug(String hubUid) {
        sendDebugCommand(hubUid, "DisableDebug");
    }


    /**
     * @param operType "EnableDebug" or "DisableDebug"
     */
    private void sendDebugCommand(String hubUid, String operType) {
        this.hubUid = hubUid;
        final CommandRequest commandRequest = ServerRequestBuilder.buildDebugCommand(mContext, hubUid, operType, RequestConfig.getOnlyLocalConfig(true));
        cmd = commandRequest.getCmd();
        doRequestAsync(mContext, this, commandRequest);
    }

    /**
     * Final, so subclasses cannot change this path. Success and failure end the same way, and only
     * the result code in the event tells them apart.
     */
    @Override
    protected final void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        stopProcessResult();
        onDebugResult(hubUid, event.getResult());
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        stopProcessResult();
        onDebugResult(hubUid, event.getResult());
    }

    /**
     * Empty by default; subclasses override it to get the outcome, where the result code is 0 or
     * an error code taken from the event.
     */
    public void onDebugResult(String hubUid, int result) {

    }
}
