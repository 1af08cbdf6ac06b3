/*
 * Sends a power query for one device and reports the answer or failure to the listener held by
 * BaseRequest. queryPower records the device and uid, builds the request through
 * ServerRequestBuilder and hands it to doRequestAsync. The reply arrives as a QueryPowerEvent on
 * onEventMainThread. A failed async call is turned into a synthetic QueryPowerEvent by
 * onAsyncException, so the listener receives the same event type either way.
 */
package com.zenlavex.homemate.model.power;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.model.BaseRequest;

public class QueryPowerModel extends BaseRequest{
    private static final String TAG = "QueryPower";
    /**
     * Kept from the last queryPower call; uid is reused when onAsyncException builds its synthetic
     * event.
     */
    private String deviceId;
    private String uid;

    public QueryPowerModel(Context mContext) {
        this.mContext = mContext;
    }

    public void queryPower(String deviceId, String uid) {
        this.deviceId = deviceId;
        this.uid = uid;
        CommandRequest request = ServerRequestBuilder.queryPower(mContext, deviceId, uid);
        doRequestAsync(mContext, this, request);
    }

    /**
     * Unregisters this object from events first, then stops the pending request, so a late reply
     * is no longer delivered after cancelling.
     */
    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(QueryPowerEvent event) {
        long serial = event.getSerial();
        // An event is accepted only if needProcess approves its serial and its cmd is 128, the
        // same cmd value onAsyncException puts into its synthetic event; anything else falls
        // through to the error log below.
        if (needProcess(serial) && event.getCmd() == 128) {
            unregisterEvent(this);
            // When isUpdateData is true the method returns before stopRequest and before the
            // listener is called, so that result is not reported here.
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onAsyncException(String serial, long reSerial, int cmd) {
        // The event carries cmd 128 and a null last argument, and the listener cannot tell it
        // apart from a real reply by its type.
        QueryPowerEvent event = new QueryPowerEvent(128, reSerial, serial, uid, cmd, null);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }
}
