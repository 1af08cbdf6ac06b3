/*
 * Binds a gateway, given by uid, to a family under a user name, and stores the gateway and binding
 * records that come back. Both reply paths unregister and go through handleResult. handleResult
 * persists the gateway JSON through GatewayDao and updates the UserGatewayBind through
 * UserGatewayBindDao, each only when its JSON string is non-empty. It then passes the result code
 * to the optional callback.
 */
package com.zenlavex.homemate.model.lock.keys;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.StringUtil;

import org.json.JSONObject;

/**
 * 绑定网关，保存返回的网关和绑定数据
 *
 */
public class GatewayBindModel extends BaseRequest {

    private ResultCallback callback;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }


    public void sendGatewayBind(String gatewayUid, String familyId, String userName) {
        cmd = 257;
        CommandRequest commandRequest = ServerRequestBuilder.buildGatewayBind(mContext,
                gatewayUid, familyId, userName);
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
        // Storing depends only on what the payload contains, not on the result code, so a failed
        // reply that still carries gateway or userGatewayBind data is saved too.
        if (baseEvent != null) {
            JSONObject jsonObject = baseEvent.getPayloadJson();
            if (jsonObject != null) {
                // optString gives an empty string for a missing key, and the isEmpty check then
                // skips it.
                String gatewayJson = jsonObject.optString("gateway");
                if (!StringUtil.isEmpty(gatewayJson)) {
                    Gateway gateway = JsonParser2.getInstance().fromJson2(gatewayJson, Gateway.class);
                    GatewayDao.getInstance().persistGateway(gateway);
                }
                String bindJson = jsonObject.optString("userGatewayBind");
                if (!StringUtil.isEmpty(bindJson)) {
                    UserGatewayBind userGatewayBind = JsonParser2.getInstance().fromJson2(bindJson, UserGatewayBind.class);
                    UserGatewayBindDao.getInstance().update(userGatewayBind);
                }
            }
            // The callback sits inside the null check, so a null event reaches no callback.
            if (callback != null) {
                callback.onResult(baseEvent.getResult());
            }
        }
    }


    public interface ResultCallback {
        void onResult(final int resultCode);
    }
}
