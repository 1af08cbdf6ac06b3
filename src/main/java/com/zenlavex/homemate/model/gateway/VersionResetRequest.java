/*
 * Asks the server to reset a hub's version with a reset type and version id, using a local-only
 * request config. On success it reads "nextVersionID" from the payload, or 0 when it is absent,
 * then deletes the hub's device data for the current family before calling onResetResult. On
 * failure onResetResult gets the error code with 0 and no data is deleted.
 */
package com.zenlavex.homemate.model.gateway;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.DeviceUtils2;

import org.json.JSONObject;

/**
 * Define the version reset operation of the hub.
 */
public abstract class VersionResetRequest extends BaseRequest {

    public static final String VERSION_ID_KEY = "versionId";
    public static final String RESET_TYPE_KEY = "resetType";
    /**
     * The response key spells "ID" in capitals, unlike VERSION_ID_KEY; optInt returns 0 when it is
     * missing or not a number, so {"nextVersionID":5} gives 5 and {} gives 0.
     */
    private static final String NEXT_VERSION_ID_KEY = "nextVersionID";


    /**
     * Request reset hub.
     *
     * @param uid        hub uid.
     * @param resetType  Reset type.
     * @param versionId, Hub version ID.
     */
    public void requestReset(String uid, int resetType, int versionId) {
        final CommandRequest commandRequest = ServerRequestBuilder.buildVersionResetCommand(mContext, uid,
                resetType, versionId, RequestConfig.getOnlyLocalConfig(true));
        // cmd is taken from the built request, so it matches whatever command ServerRequestBuilder
        // assigned.
        cmd = commandRequest.getCmd();
        doRequestAsync(mContext, this, commandRequest);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        int nextVersionId = 0;
        if (event != null) {
            final JSONObject payloadJson = event.getPayloadJson();
            if (payloadJson != null) {
                nextVersionId = payloadJson.optInt(NEXT_VERSION_ID_KEY);
            }
        }
        // Runs on every success before the callback, so onResetResult sees the hub's device data
        // already removed for the current family.
        DeviceUtils2.deleteDeviceData(mContext, FamilyManager.getCurrentFamilyId(), event.getUid());
        onResetResult(event.getResult(), nextVersionId);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // The failure path reports nextVersionId as 0 and leaves local device data untouched.
        onResetResult(event.getResult(), 0);
    }

    /**
     * Reset hub callback.
     *
     * @param nextVersionId next version id.
     */
    public abstract void onResetResult(int result, int nextVersionId);
}
