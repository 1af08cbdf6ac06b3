/*
 * Sends a controller data query for one user and device through a shared singleton and hands the
 * reply to the registered listener. queryData builds the request and starts it asynchronously. The
 * reply arrives on the main thread in onEventMainThread, which forwards it only when needProcess
 * accepts the serial and isUpdateData returns false. onAsyncException posts an event of the same
 * type, so errors come back through that handler too.
 */
package com.zenlavex.homemate.model.devicecontrol;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ControllerDataQueryEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * Through this class can be inquired Data controller.</p>
 * <p>
 * 通过该类获取主机数据信息
 */

public class ControllerDataQuery extends BaseRequest {

    private static ControllerDataQuery instance = new ControllerDataQuery();

    public static ControllerDataQuery getInstance() {
        return instance;
    }

    private ControllerDataQuery() {
    }

    /**
     * Query Data controller.<p>
     * 查询主机数据信息
     *
     * @param uid      用户ID
     */
    public void queryData(String uid, String deviceId) {
        CommandRequest commandRequest = ServerRequestBuilder.createControllerDataQueryRequest(mContext, uid, deviceId);
        doRequestAsync(mContext, this, commandRequest);
    }

    /**
     * The handler never unregisters itself, and it does not check a command value. Calling
     * unregister() is the only way this class stops receiving bus events.
     */
    public final void onEventMainThread(ControllerDataQueryEvent event) {
        if (needProcess(event.getSerial())) {

            if (!isUpdateData(event.getSerial(), event.getResult())) {
                stopRequest(event.getSerial());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // Posting on the default EventBus sends the error into onEventMainThread on the main
        // thread, with null where reply data would be.
        EventBus.getDefault().post(new ControllerDataQueryEvent(
                new BaseEvent(206, serial, uid, errorCode), null));
    }

    /**
     * Unregisters this request from the event bus.
     */
    public void unregister() {
        unregisterEvent(this);
    }
}
