/*
 * Looks up Danale user names for a list of Danale user IDs through the cloud. searchUserName hands
 * the whole list to one asynchronous command, and the reply comes back as a
 * DanaleSearchUserNameEvent on the main thread. For a serial that needProcess accepts and command
 * 137, the handler ends tracking, unsubscribes, logs the name list on success and notifies the
 * listener whether or not the lookup worked. Failures raised while sending are posted as the same
 * event with 137 and a null list.
 */
package com.zenlavex.homemate.model.danale;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.danale.DanaleSearchUserNameEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 查询弹弹用户名
 */

public class DanaleSearchUserNameController extends BaseRequest {

    private static DanaleSearchUserNameController instance = null;

    public static DanaleSearchUserNameController getInstance() {
        if (instance == null) {
            instance = new DanaleSearchUserNameController();
        }
        return instance;
    }

    private DanaleSearchUserNameController() {
    }

    /**
     * 根据弹弹用户ID查询其用户名
     *
     * @param danaleUserIds 弹弹用户ID的列表
     */
    public void searchUserName(List<String> danaleUserIds) {
        CommandRequest commandRequest = ServerRequestBuilder.searchDanaleUserNames(mContext, danaleUserIds);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(DanaleSearchUserNameEvent event) {
        long serial = event.getSerial();
        if (!needProcess(serial)) {
            return;
        }
        int cmd = event.getCmd();
        if (cmd == 137) {
            stopRequest(serial);
            unregisterEvent(this);
            if (event.isSuccess()) {
                Logger2.getCameraLogger().info(event.getUserNameList());
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    @Override
    protected void onAsyncException(String exception, long serial, int resultCode) {
        // Failures reuse the reply's command code, so the handler above forwards them to the
        // listener unchanged.
        EventBus.getDefault().post(new DanaleSearchUserNameEvent(137, serial, resultCode, null));
    }
}
