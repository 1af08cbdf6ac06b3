/*
 * Asks the cloud which users a Danale camera is shared with, identified by uid, and forwards the
 * answer. queryShareUsers sends the command asynchronously. The main-thread handler accepts only
 * serials that needProcess passes and that carry command 198. For those it ends tracking,
 * unsubscribes, logs the share bean on success and passes the event to the listener.
 * onAsyncException posts a 198 event with no payload, so errors reach the listener by the same
 * route.
 */
package com.zenlavex.homemate.model.danale;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.danale.DanaleQueryShareUsersEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * Danale摄像机查询设备所有共享用户
 */

public class DanaleQueryShareUsersController extends BaseRequest {

    /**
     * Lazily built shared instance.
     */
    private static DanaleQueryShareUsersController instance = null;

    public static DanaleQueryShareUsersController getInstance() {
        if (instance == null) {
            instance = new DanaleQueryShareUsersController();
        }
        return instance;
    }

    private DanaleQueryShareUsersController() {
    }

    /**
     * 向云端查询设备的共享用户
     */
    public void queryShareUsers(String uid) {
        CommandRequest commandRequest = ServerRequestBuilder.queryDanaleShareUsers(mContext, uid);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(DanaleQueryShareUsersEvent event) {
        long serial = event.getSerial();
        if (!needProcess(serial)) {
            return;
        }
        int cmd = event.getCmd();
        // Events of this type with any other command code are ignored, and stopRequest is not
        // called for their serial.
        if (cmd == 198) {
            stopRequest(serial);
            unregisterEvent(this);
            if (event.isSuccess()) {
                Logger2.getCameraLogger().info(event.getDeviceShareBean());
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    @Override
    protected void onAsyncException(String exception, long serial, int resultCode) {
        EventBus.getDefault().post(new DanaleQueryShareUsersEvent(198, serial, resultCode, null));
    }
}
