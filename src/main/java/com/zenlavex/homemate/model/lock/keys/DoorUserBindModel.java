/*
 * Creates a door user binding on the server and saves the binding the server returns. sendBind
 * sets cmd and sends. Success and failure replies both go to handleResult, which unregisters. When
 * the result is 0 and a payload exists, it parses the payload's doorUserBind JSON with JsonParser2
 * and saves it through DoorUserBindDao. It then passes the result code to the callback if one is
 * set.
 */
package com.zenlavex.homemate.model.lock.keys;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import org.json.JSONObject;

/**
 * 添加门锁用户绑定，成功后保存返回的绑定数据
 *
 */

public class DoorUserBindModel extends BaseRequest {
    /**
     * Payload key under which the server returns the created binding as a JSON string.
     */
    public static final String DOOR_USER_BIND_KEY = "doorUserBind";
    private ResultCallback callback;


    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void sendBind(DoorUserBind doorUserBind, long serial) {
        cmd = 242;
        CommandRequest commandRequest = ServerRequestBuilder.buildDoorUserBind(mContext, doorUserBind, serial);
        doRequestAsync(mContext, this,  commandRequest);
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
            if (baseEvent.getResult() == 0) {
                JSONObject jsonObject = baseEvent.getPayloadJson();
                if (jsonObject != null) {
                    // The binding saved is the server's copy from the reply, not the object passed
                    // to sendBind.
                    String doorUserBindJson = jsonObject.optString(DOOR_USER_BIND_KEY);
                    DoorUserBind doorUserBind = JsonParser2.getInstance().fromJson2(doorUserBindJson, DoorUserBind.class);
                    Logger2.getLockLogger().logInfo("收到新创建doorUserBind" + doorUserBind);
                    DoorUserBindDao.getInstance().saveBind(doorUserBind);
                }
            }
        }
        if (baseEvent != null && callback != null) {
            callback.onResult(baseEvent.getResult());
        }
    }

    public interface ResultCallback {
        void onResult(final int resultCode);
    }

}
