/*
 * Queries one kind of distribution box data, chosen by idx, and passes the reply to the listener
 * without storing it. Unlike the other requests here it has no singleton, so each caller creates
 * its own instance with new and sets its own listener. The handler never unregisters itself;
 * calling unregister() ends event delivery. Errors come back as an event with command 169 and no
 * data.
 */
package com.zenlavex.homemate.model.devicecontrol;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * Description:配电箱数据查询
 */

public class DistributionBoxDataQuery extends BaseRequest {
    /**
     * @param idx 查询数据的类型
     */
    public void queryDistributionBox(String uid, String cid, int idx) {
        CommandRequest commandRequest = ServerRequestBuilder.createBoxDataQueryRequest(mContext, uid, cid, idx);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(DistributionBoxDataQueryEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {

            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }

        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new DistributionBoxDataQueryEvent(
                169, serial, uid, errorCode, null));
    }

    /**
     * Unregisters this request from the event bus.
     */
    public void unregister() {
        unregisterEvent(this);
    }

}
