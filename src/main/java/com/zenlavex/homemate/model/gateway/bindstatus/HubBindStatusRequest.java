/*
 * Finds hubs on the local network and asks the server (command 233) which user and family each one
 * is bound to. searchGateways starts a lazily built GatewaySearcher whose results feed
 * queryBindStatus, and that method fills bindStatusList with one unsuccessful placeholder per uid
 * before sending the request. A successful reply is merged into those placeholders on a background
 * thread and handed to the main-thread handler, which passes the list to the callback with code 0.
 * A failure passes the server's result code and the placeholders as they stand.
 */
package com.zenlavex.homemate.model.gateway.bindstatus;

import android.content.Context;
import android.os.Message;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.searchgateway.GatewaySearcher;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HubBindStatusRequest extends BaseRequest {
    public static final String BIND_LIST_KEY = "bindList";
    private static final int MSG_BIND_RESULT = 1;
    private BindStatusCallback callback;
    private GatewaySearcher gatewaySearcher;
    /**
     * Volatile because queryBindStatus replaces it on the caller's thread while the background
     * success handler reads it.
     */
    private volatile List<HubBindStatus> bindStatusList = new ArrayList<>();

    public HubBindStatusRequest(Context context) {
        this.mContext = context;
        this.cmd = 233;
    }

    /**
     * 搜索网关设备
     */
    public void searchGateways() {
        ensureSearcher();
        gatewaySearcher.startSearch();
    }

    /**
     * Built only once, so repeated searches reuse the same searcher and its listener.
     */
    private void ensureSearcher() {
        if (gatewaySearcher == null) {
            /*
              搜索网关监听
             */
            gatewaySearcher = new GatewaySearcher(mContext) {
                @Override
                public void onGatewaysFound(List<GatewayInfo> gatewayInfoList) {
                    // With no hubs found the request fails with 10369 and no server query is made.
                    if (CollectionUtils.isEmpty(gatewayInfoList)) {
                        //没有搜索到任何网关
                        HubBindStatusRequest.this.callbackFail(-1, -1L, 10369);
                    } else {
                        //查询网关绑定状态
                        List<String> uids = new ArrayList<>();
                        for (GatewayInfo gatewayInfo : gatewayInfoList) {
                            uids.add(gatewayInfo.uid);
                        }
                        HubBindStatusRequest.this.queryBindStatus(uids);
                    }
                }
            };
        }
    }

    /**
     * 查询 hub 绑定状态
     *
     * @param uids uids
     */
    public void queryBindStatus(List<String> uids) {
        // Reset first, so an empty uid list leaves an empty list in place for the failure path.
        bindStatusList = new ArrayList<>();
        if (CollectionUtils.isEmpty(uids)) {
            callbackFail(-1, -1L, 1);
        } else {
            //init
            List<HubBindStatus> statusList = new ArrayList<>();
            for (String uid : uids) {
                HubBindStatus bindStatus = new HubBindStatus();
                // Starts as false so a failed reply yields status 5 for this hub; the success
                // handler flips it to true.
                bindStatus.setSuccess(false);
                bindStatus.setUid(uid);
                statusList.add(bindStatus);
            }
            bindStatusList = statusList;
            CommandRequest commandRequest = ServerRequestBuilder.buildQueryBindStatus(mContext, uids);
            doRequestAsync(mContext, this, commandRequest);
        }
    }

    @Override
    protected final void onBackgroundThreadSuccessResult(BaseEvent baseEvent) {
        //线程中运行
        unregisterEvent(this);
        JSONArray jsonArray = baseEvent.getPayloadJson().optJSONArray(BIND_LIST_KEY);
        int length = 0;
        if (jsonArray != null && jsonArray.length() > 0) {
            length = jsonArray.length();
        }
        // The local copy keeps this pass on the list that was sent, even if a new query replaces
        // the field meanwhile.
        List<HubBindStatus> statusList = bindStatusList;
        for (HubBindStatus bindStatus : statusList) {
            // Set before matching, so a hub absent from bindList still counts as a success with
            // null user and family, which getBindStatus maps to 0.
            bindStatus.setSuccess(true);
            // Each placeholder rescans and reparses the whole array; with 3 hubs and 3 entries
            // that is up to 9 parses. Only the first entry with an equal uid is copied, because of
            // the break.
            for (int index = 0; index < length; index++) {
                JSONObject dataJson = jsonArray.optJSONObject(index);
                if (dataJson != null) {
                    try {
                        HubBindStatus hubBindStatus = JsonParser2.getInstance().fromJson2(dataJson.toString(), HubBindStatus.class);
                        if (IdValidator.isEqual(bindStatus.getUid(), hubBindStatus.getUid())) {
                            bindStatus.setUserId(hubBindStatus.getUserId());
                            bindStatus.setFamilyId(hubBindStatus.getFamilyId());
                            bindStatus.setBindId(hubBindStatus.getBindId());
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.getErrorLogger().getStackTraceString(e);
                    }
                }
            }
        }
        // onHandleMessage passes this on with code 0. The callback gets this same list object; a
        // later queryBindStatus builds a new list instead of clearing it.
        sendMessage(MSG_BIND_RESULT, statusList);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_BIND_RESULT: {
                if (callback != null) {
                    callback.onResult(0, (List<HubBindStatus>) msg.obj);
                }
                break;
            }
        }
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent baseEvent) {
        unregisterEvent(this);
        if (callback != null) {
            // Normally these are still the placeholders with success false, each reporting status
            // 5.
            callback.onResult(baseEvent.getResult(), bindStatusList);
        }
    }

    public void stopSearch() {
        // Stops processing of any pending server result as well as the local search.
        stopProcessResult();
        if (gatewaySearcher != null) {
            gatewaySearcher.stopSearch3();
        }
    }


    public void setCallback(BindStatusCallback callback) {
        this.callback = callback;
    }

    public interface BindStatusCallback {
        void onResult(int errorCode, List<HubBindStatus> bindStatusList);
    }
}
