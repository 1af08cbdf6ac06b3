/*
 * Asks for a hub's online status with command 230 and mirrors the answer into OnlineStatusStore.
 * The success handler reads the "onlineStatus" array of uid and online pairs, stores each hub as
 * online or offline, and posts one "device" view event when any hub is new to the store or has
 * changed state. It then passes the collected map to onStatusResult. Failures reach the same hook
 * with a null map.
 */
package com.zenlavex.homemate.model.gateway;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.prefs.OnlineStatusStore;
import com.zenlavex.homemate.common.log.Logger2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request current gateway online status.
 */


public class OnlineStatusRequest extends BaseRequest {

    private static final String ONLINE_STATUS_KEY = "onlineStatus";

    public OnlineStatusRequest() {
        // The command is fixed at 230 for every instance, set once here, instead of being taken
        // from the built request.
        cmd = 230;
    }

    /**
     * 请求网关在线状态 Request current gateway's online status
     *
     * @param uid 网关UID
     */
    public void requestOnlineStatus(String uid) {
        final CommandRequest commandRequest = ServerRequestBuilder.buildOnlineStatusCommand(mContext, uid);
        doRequestAsync(mContext, this, commandRequest);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        // Collected over the whole array, so a response with several changed hubs still posts only
        // one view event.
        boolean post = false;
        final Map<String, Integer> statusMap = new HashMap<>();
        final JSONObject jsonObject = event.getPayloadJson();
        try {
            final JSONArray jsonArray = jsonObject.optJSONArray(ONLINE_STATUS_KEY);
            // A missing or empty array stores nothing and posts nothing, but onStatusResult still
            // runs with the result and an empty map.
            if (jsonArray != null && jsonArray.length() > 0) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    final JSONObject object = jsonArray.getJSONObject(i);
                    // A missing uid or online field throws JSONException. That stops the loop and
                    // skips the view event, while the entries handled before it stay stored and in
                    // the map handed to onStatusResult.
                    final String uid = object.getString("uid");
                    final int online = object.getInt("online");
                    statusMap.put(uid, online);
                    // A hub with no stored state triggers the view event even when its new status
                    // would not otherwise be a change.
                    if (!OnlineStatusStore.hasOnlineState(mContext, uid)) {
                        //No status data yet.
                        post = true;
                    }

                    // Only the value 1 means online, and any other value is stored as offline. A
                    // hub stored as online that reports 0 sets post and is marked offline.
                    if (online == 1) {
                        if (!OnlineStatusStore.isOnline(mContext, uid)) {
                            //Hub from offline to online.
                            post = true;
                        }
                        OnlineStatusStore.setOnline2(mContext, uid);
                    } else {
                        if (OnlineStatusStore.isOnline(mContext, uid)) {
                            //Hub from online to offline.
                            post = true;
                        }
                        OnlineStatusStore.setOffline(mContext, uid);
                    }
                }
                if (post) {
                    ViewEvent.postViewEvent("device");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        onStatusResult(event.getResult(), statusMap);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // A null event is reported with result 1 and a null map, so onStatusResult must handle a
        // null statusMap.
        onStatusResult(event != null ? event.getResult() : 1, null);
    }


    /**
     * 网关在线状态回调 Gateway online status callback
     *
     * @param result    返回码 return code
     * @param statusMap 网关在线状态列表 gateway online status list, uid to online value.
     */
    protected void onStatusResult(int result, Map<String, Integer> statusMap) {

    }


}
