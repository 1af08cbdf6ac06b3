/*
 * Queries the gateways bound to a family with command 263 and hands the result to a
 * GatewayCallback. Each request serial is mapped to its family ID in a synchronized map. The
 * background success handler parses the gatewayList array with Gson, resolves the family ID and
 * sends both in a Message, and onHandleMessage then calls the callback. Server failures arrive at
 * onMainThreadFailResult. A JSON error calls sendMessage with the gateway-list code, 1 and no
 * list.
 */
package com.zenlavex.homemate.model.family;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据家庭ID查询网关列表.
 */
public class FamilyGatewayQuery extends BaseRequest {

    /**
     * 网关列表关键字.
     */
    public static final String GATEWAY_LIST_KEY = "gatewayList";
    private static final int MSG_GATEWAY_LIST = 1;
    /**
     * SerialNumber, FamilyId Map.
     */
    private Map<Long, String> familyIdsBySerial;
    /**
     * Receives every result; with no callback set, results are dropped.
     */
    private GatewayCallback callback;

    public FamilyGatewayQuery() {
        // Synchronized because entries are added when a request is sent and removed from the
        // background success handler as well as the failure handler.
        familyIdsBySerial = Collections.synchronizedMap(new HashMap<Long, String>());
    }

    /**
     * 查询网关.
     *
     * @param userId   用户ID.
     * @param familyId 家庭ID.
     */
    public void queryGateways(String userId, String familyId) {
        // The command code is set on the inherited cmd field before getCommand is called.
        cmd = 263;
        try {
            JSONObject jbo = new JSONObject();
            jbo.put("userId", userId);
            jbo.put("familyId", familyId);
            CommandRequest request = getCommand(jbo);
            // Recorded before sending so that even a fast reply can find its family ID.
            familyIdsBySerial.put(request.getSerial(), familyId);
            doRequestAsync(mContext, this, request);
        } catch (JSONException e) {
            Logger2.requestLogger().e(e);
            sendMessage(MSG_GATEWAY_LIST, 1, null);
        }
    }

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent baseEvent) {
        super.onBackgroundThreadSuccessResult(baseEvent);
        JSONObject payloadJson = baseEvent.getPayloadJson();
        try {
            // getJSONArray throws when the key is missing or is not an array, which leads to the
            // JSON error branch; the TypeToken gives Gson the generic list type that a plain class
            // literal would lose.
            JSONArray jsonArray = payloadJson.getJSONArray(GATEWAY_LIST_KEY);
            Gson gson = new Gson();
            List<UserGatewayBind> userGatewayBinds = gson.fromJson(jsonArray.toString(),
                    new TypeToken<List<UserGatewayBind>>() {
                    }.getType());
            Logger2.requestLogger().d("userGatewayBinds:" + userGatewayBinds);
            Message msg = new Message();
            msg.what = MSG_GATEWAY_LIST;
            msg.arg1 = baseEvent.getResult();
            msg.obj = userGatewayBinds;
            // 家庭ID, 服务器未返回时使用请求时的家庭ID.
            Bundle bundle = msg.getData();
            // When the payload has no familyId, the one stored at request time is used; either way
            // the serial's map entry is removed so the map does not grow.
            String familyId = payloadJson.optString("familyId");
            if (TextUtils.isEmpty(familyId)) {
                familyId = familyIdsBySerial.remove(baseEvent.getSerial());
            } else {
                familyIdsBySerial.remove(baseEvent.getSerial());
            }
            bundle.putString("familyId", familyId);
            msg.setData(bundle);
            sendMessage(msg);
        } catch (JSONException e) {
            Logger2.requestLogger().e(e);
            sendMessage(MSG_GATEWAY_LIST, 1, null);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        if (msg.what == MSG_GATEWAY_LIST) {
            List<UserGatewayBind> gatewayBinds = null;
            // A non-list obj, such as the null from the JSON error path, leaves gatewayBinds null.
            if (msg.obj != null && msg.obj instanceof List) {
                gatewayBinds = (List<UserGatewayBind>) msg.obj;
            }
            String familyId = null;
            Bundle data = msg.getData();
            // The JSON error path sets no bundle key, so familyId stays null there.
            if (data.containsKey("familyId")) {
                familyId = data.getString("familyId");
            }
            dispatchResult(msg.arg1, familyId, gatewayBinds);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        String familyId = null;
        // The family ID comes from the map when the serial is known and is null otherwise; the
        // entry is removed in both cases.
        if (familyIdsBySerial.containsKey(baseEvent.getSerial())) {
            familyId = familyIdsBySerial.remove(baseEvent.getSerial());
        } else {
            familyIdsBySerial.remove(baseEvent.getSerial());
        }
        dispatchResult(baseEvent.getResult(), familyId, null);
    }

    /**
     * 分发结果.
     *
     * @param resultCode 错误码.
     * @param familyId   家庭ID.
     * @param gateways   网关列表.
     */
    private void dispatchResult(int resultCode, String familyId, List<UserGatewayBind> gateways) {
        if (callback != null) {
            callback.onGatewaysReceived(resultCode, familyId, gateways);
        }
    }

    public void setCallback(GatewayCallback callback) {
        this.callback = callback;
    }

    public interface GatewayCallback {

        /**
         * 返回服务器查询到的网关列表回调.
         *
         * @param resultCode 错误码.
         * @param familyId   家庭ID.
         * @param gateways   网关列表.
         */
        void onGatewaysReceived(int resultCode, String familyId, List<UserGatewayBind> gateways);
    }
}
