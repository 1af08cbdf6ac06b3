/*
 * Asks the server to cancel an ongoing collection for a device and, on success, deletes the
 * matching local channel-collection record. sendCancelCollect builds the command, sets its payload
 * state to 2 and sends it. Errors come back as a CancelCollectChannelEvent with command 140, so
 * onEventMainThread handles both outcomes and then informs the subclass and the eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.ChannelCollectionDao;
import com.zenlavex.homemate.event.CancelCollectChannelEvent;

import de.greenrobot.event.EventBus;

/**
 * 取消采集红外按键的请求
 */
public abstract class CancelCollectChannelRequest extends BaseRequest {

    private static final String TAG = "u";

    /**
     * 取消正在进行的采集
     *
     * @param context
     * @param deviceUid 设备ID
     */
    public void sendCancelCollect(Context context, String deviceUid) {
        CommandRequest request = ServerRequestBuilder.createCancelCollectChannelRequest(context, deviceUid);
        // The payload is changed after building, so the request always goes out with state 2
        // whatever the builder set.
        request.getPayload().state = 2;
        // Sending uses the inherited mContext; the context parameter only feeds the builder.
        doRequestAsync(mContext, this, request);
    }

    /**
     * 取消采集红外按键回调
     *
     * @param result
     */
    public abstract void onCancelCollectResult(int result);

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new CancelCollectChannelEvent(140, serial, errorCode, null));
    }

    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(CancelCollectChannelEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 140) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);

            // The record is deleted only on result 0, using the ID carried by the reply event.
            if (event.getResult() == 0) {
                new ChannelCollectionDao().deleteById(event.getChannelCollectionId());
            }

            // The callback runs after the local delete, so the subclass sees the record already
            // gone.
            onCancelCollectResult(event.getResult());
            //数据回调
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + serial + "," +
                    "serial:" + mSerials);
        }

    }
}
