/*
 * Looks up family details by device name and hands them to a callback. queryFamilyInfo sets cmd
 * and sends. Both reply paths unregister and, when a callback is set, pass it the result code,
 * familyId and familyName.
 */
package com.zenlavex.homemate.model.lock.keys;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import org.json.JSONObject;

/**
 * 查询家庭Id
 *
 */

public class FamilyInfoQueryModel extends BaseRequest {

    private FamilyCallback callback;

    public void setCallback(FamilyCallback callback) {
        this.callback = callback;
    }

    public void queryFamilyInfo(String deviceName) {
        this.cmd = 248;
        CommandRequest commandRequest = ServerRequestBuilder.buildFamilyInfo(mContext, deviceName);
        doRequestAsync(mContext, this, commandRequest);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        handleResult(baseEvent);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        handleResult(baseEvent);
    }

    private void handleResult(BaseEvent baseEvent) {
        unregisterEvent(this);
        if (baseEvent != null) {
            if (callback != null) {
                JSONObject jsonObject = baseEvent.getPayloadJson();
                // The defaults stay empty when the payload is null or lacks either key, so the
                // callback never receives null strings.
                String familyId = "";
                String familyName = "";
                if (jsonObject != null) {
                    familyId = jsonObject.optString("familyId", "");
                    familyName = jsonObject.optString("familyName", "");
                }
                // The callback also fires on failure, with whatever the payload holds, so callers
                // should check resultCode before using the values.
                callback.onResult(baseEvent.getResult(), familyId, familyName);
            }
        }
    }

    public interface FamilyCallback {
        void onResult(final int resultCode, final String familyId, String familyName);
    }
}
