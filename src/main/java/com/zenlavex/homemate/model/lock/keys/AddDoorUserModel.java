/*
 * Sends the add-door-user command (243) for a gateway lock and handles its answer. Success and
 * failure both go through handleResult. It unregisters this model, stores the returned bind when
 * the result is 0 and the payload carries one, then passes the result code to the listener.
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
 * 添加开锁用户（网关门锁），成功后保存返回的绑定数据
 */
public class AddDoorUserModel extends BaseRequest {
    private AddDoorUserListener listener;

    public void setListener(AddDoorUserListener listener) {
        this.listener = listener;
    }

    /**
     * updateTime is sent as userUpdateTime only when it is above 0.
     */
    public void sendAddDoorUser(DoorUserBind doorUserBind, long updateTime) {
        // cmd is a field of the base request, and it is set again before each send.
        cmd = 243;
        CommandRequest commandRequest = ServerRequestBuilder.createDoorUserAddRequest(mContext, doorUserBind, updateTime);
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
        // Called on both paths, before any other step.
        unregisterEvent(this);
        // A fail callback still saves when its result is 0. For example, result 0 with no
        // doorUserBind key saves nothing, but the listener still gets 0.
        if (baseEvent != null && baseEvent.getResult() == 0) {
            JSONObject jsonObject = baseEvent.getPayloadJson();
            if (jsonObject != null && !jsonObject.isNull(DoorUserBindModel.DOOR_USER_BIND_KEY)) {
                String doorUserBindJson = jsonObject.optString(DoorUserBindModel.DOOR_USER_BIND_KEY);
                DoorUserBind doorUserBind = JsonParser2.getInstance().fromJson2(doorUserBindJson, DoorUserBind.class);
                Logger2.getLockLogger().logInfo("收到新添加doorUserBind" + doorUserBind);
                DoorUserBindDao.getInstance().saveBind(doorUserBind);
            }
        }
        // A null event reports nothing, and with no listener set the result is dropped.
        if (baseEvent != null && listener != null) {
            listener.onResult(baseEvent.getResult());
        }
    }

    public interface AddDoorUserListener {
        void onResult(final int resultCode);
    }
}
