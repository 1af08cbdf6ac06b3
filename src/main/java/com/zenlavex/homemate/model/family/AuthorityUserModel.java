/*
 * Sends authority changes for a user in a family and handles the reply with command 260. One
 * method sends a request built by ServerRequestBuilder from authority type and switch states. The
 * other builds command 260 itself from a list of authority entries. A matching reply goes to the
 * subclass's handleResult and then to the optional listener, and request failures are posted as a
 * 260 event down the same path.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.authority.AuthorityInfo;
import com.zenlavex.homemate.bo.authority.AuthorityState;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityUserEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AuthorityJsonBuilder;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户权限 model
 */
public abstract class AuthorityUserModel extends BaseRequest {


    /**
     * 修改权限
     *
     * @param userId         用户Id
     * @param familyId       家庭Id
     * @param authorityType  权限类型
     * @param authorityState 权限开关状态
     */
    public void modifyAuthorityUser(String userId, String familyId, int authorityType, List<AuthorityState> authorityState) {
        CommandRequest commandRequest = ServerRequestBuilder.modifyAuthorityUser(userId, familyId, authorityType, authorityState);
        doRequestAsync(mContext, this, commandRequest);
    }


    /**
     * 修改授权设备
     *
     * @param userId
     * @param familyId
     * @param authorityInfoList
     */
    public void modifyAuthorityDevices(String userId, String familyId, List<AuthorityInfo> authorityInfoList) {
        // A null request from a failed JSON build is passed to doRequestAsync unchanged.
        CommandRequest commandRequest = buildAuthorityDevicesRequest(userId, familyId, authorityInfoList);
        doRequestAsync(mContext, this, commandRequest);
    }

    /**
     * The entries go into dataList as converted by AuthorityJsonBuilder, next to userId and
     * familyId.
     */
    public CommandRequest buildAuthorityDevicesRequest(String userId, String familyId, List<AuthorityInfo> authorityInfoList) {
        try {
            JSONObject params = new JSONObject();
            params.put("userId", userId);
            params.put("familyId", familyId);
            params.put("dataList", AuthorityJsonBuilder.authorityStatesToJson(authorityInfoList));
            // Returns null when a JSONException is thrown, after logging it.
            return ServerRequestBuilder.buildCommand(mContext, params, 260, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }


    }


    public final void onEventMainThread(ModifyAuthroityUserEvent event) {
        long serial = event.getSerial();
        // Only replies with command 260 for a tracked serial are handled; isUpdateData can end
        // handling before handleResult runs.
        if (needProcess(serial) && event.getCmd() == 260) {
            stopRequest(serial);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            handleResult(event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }

        }
    }

    /**
     * Stops pending requests and unsubscribes from the bus, so later replies are no longer
     * received.
     */
    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }

    public abstract void handleResult(BaseEvent event);

    @Override
    protected void onAsyncException(String serialKey, long serial, int errorType) {
        // Reposts the failure as a 260 event so it reaches onEventMainThread like a server reply.
        EventBus.getDefault().post(
                new ModifyAuthroityUserEvent(260,
                        serial, errorType));
    }
}
