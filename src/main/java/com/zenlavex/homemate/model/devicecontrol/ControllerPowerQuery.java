/*
 * Queries a controller's power reading through a singleton request object and delivers the reply
 * to the registered listener on the main thread. queryPower starts the asynchronous request.
 * onEventMainThread then filters the reply by serial and by command 159, which is the same value
 * onAsyncException uses, so failures follow the same path as normal replies.
 */
package com.zenlavex.homemate.model.devicecontrol;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.ControllerQueryPowerEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * Description:主机功率查询
 */

public class ControllerPowerQuery extends BaseRequest {
    private static ControllerPowerQuery instance = new ControllerPowerQuery();

    public static ControllerPowerQuery getInstance() {
        return instance;
    }

    private ControllerPowerQuery() {

    }

    /**
     * Query Power controller.<p>
     * 查询主机功率
     *
     * @param uid      用户ID
     */
    public void queryPower(String uid, String deviceId) {
        CommandRequest commandRequest = ServerRequestBuilder.createPowerQueryRequest(mContext, uid, deviceId);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(ControllerQueryPowerEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            // Events with any other command are ignored. A matching event unregisters this object
            // from the bus before its result is checked, so from that point it gets no further bus
            // events.
            if (event.getCmd() == 159) {
                unregisterEvent(this);

                if (!isUpdateData(serial, event.getResult())) {

                    stopRequest(serial);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new ControllerQueryPowerEvent(
                159, serial, uid, errorCode, null));
    }

}
