/*
 * Asks the server for one family's crypt key and caches it locally. requestFamilyKey sends the
 * request. Success and failure replies both unregister this object and go through handleResult.
 * handleResult saves familyId and cryptKey through UdpKeyStore only when the result is 0, a
 * payload exists and both values are non-empty. It then reports the result code to the optional
 * callback.
 */
package com.zenlavex.homemate.model.lan;

import android.content.Context;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.prefs.UdpKeyStore;
import com.zenlavex.homemate.util.StringUtil;

import org.json.JSONObject;

public class LanFamilyKeyRequest extends BaseRequest {
    public static final String DATA_LIST = "dataList";
    private ResultCallback callback;

    public LanFamilyKeyRequest(Context context) {
        this.mContext = context;
        cmd = 282;
    }


    public void requestFamilyKey(String familyId) {
        CommandRequest commandRequest = ServerRequestBuilder.buildFamilyKeyRequest(mContext, familyId);
        doRequestAsync(mContext, this, commandRequest);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        unregisterEvent(this);
        handleResult(baseEvent);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        unregisterEvent(this);
        Logger2.getCommLogger().logDebug("this:" + this);
        handleResult(baseEvent);
    }

    private void handleResult(BaseEvent baseEvent) {
        JSONObject root = baseEvent.getPayloadJson();
        if (baseEvent.getResult() == 0 && root != null) {
            String familyId = root.optString("familyId");
            String secureKey = root.optString("cryptKey");
            root.optInt("cryptMethod");
            // optString turns a missing value into an empty string, so nothing is stored in that
            // case, though the familyId is still logged.
            if (!StringUtil.isEmpty(familyId) && !StringUtil.isEmpty(secureKey)) {
                UdpKeyStore.saveSecureValue(familyId, secureKey);
            }
            Logger2.getKeyLogger().logDebug("familyId = " + familyId);
        }

        // The callback runs on both success and failure and gets the raw result code; 0 is the
        // success value checked above.
        if (callback != null) {
            callback.onResult(baseEvent.getResult());
        }
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public interface ResultCallback {
        void onResult(int result);
    }
}
