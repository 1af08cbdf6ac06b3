/*
 * Deletes a door user binding by sending an edit that sets delFlag to 1, then marks the binding
 * deleted locally. Each binding sent is remembered under its request serial. A successful reply
 * removes that entry and calls markDeleted with the binding's extAddr and authorizedId. Both reply
 * paths unregister and report the result code to the optional callback.
 */
package com.zenlavex.homemate.model.lock.keys;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 删除门锁用户绑定
 *
 */

public class DoorUserBindDeleteModel extends BaseRequest {

    private ResultCallback callback;
    /**
     * Keyed by the serial of the built CommandRequest, the same value read back from the reply
     * event; entries for failed replies stay in the map.
     */
    private Map<Long, DoorUserBind> binds = new HashMap<>();

    public ResultCallback getCallback() {
        return callback;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void sendDelete(DoorUserBind doorUserBind, long serial) {
        cmd = 244;
        CommandRequest commandRequest = ServerRequestBuilder.buildEditRequest(mContext, doorUserBind, Collections.<String, Object>singletonMap("delFlag", 1), serial);
        binds.put(commandRequest.getSerial(), doorUserBind);
        doRequestAsync(mContext, this, commandRequest);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        // The local mark also needs isSuccess on the event; a reply whose serial has no entry
        // changes nothing locally.
        if (baseEvent.isSuccess()) {
            DoorUserBind bind = binds.remove(baseEvent.getSerial());
            if (bind != null) {
                DoorUserBindDao.getInstance().markDeleted(bind.getExtAddr(),
                        bind.getAuthorizedId());
            }
        }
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
                callback.onResult(baseEvent.getResult());
            }
        }
    }

    public interface ResultCallback {
        void onResult(final int resultCode);
    }
}
