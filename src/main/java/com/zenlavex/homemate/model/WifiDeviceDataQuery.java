/*
 * Queries a wifi device's data from a given update time, readCount rows at a time, and forwards
 * replies with cmd 147 to the listener. Send errors become a QueryWifiDeviceDataEvent, posted on
 * EventBus, that carries the current user id, -1, -1, 0 and null data.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.prefs.UserAccountStore;

import de.greenrobot.event.EventBus;

/**
 * @Description：查询wifi设备数据
 */
public class WifiDeviceDataQuery extends BaseRequest {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_EXTRA = 1;

    private Context context;

    public WifiDeviceDataQuery(Context context) {
        this.context = context;
    }

    public void queryWifiDeviceData(String targetUid, String deviceId, long updateTime,
                                    int readCount, String dataFlag) {
        // The request carries the last logged-in user name along with the device and paging
        // values.
        CommandRequest commandRequest = ServerRequestBuilder.buildWifiDeviceDataCommand(context,
                UserAccountStore.getLastLoginUserName(context), targetUid,
                deviceId, updateTime, readCount, dataFlag);
        doRequestAsync(context, this, commandRequest);
    }

    /**
     * 停止查询
     */
    public void cancelQuery() {
        // Unregisters before stopping, so no late reply reaches the handler.
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(QueryWifiDeviceDataEvent event) {
        long reSerial = event.getSerial();
        // Replies are matched by serial and cmd 147. The handler does not unregister itself, so it
        // keeps receiving events until cancelQuery is called.
        if (needProcess(reSerial)) {
            if (event.getCmd() == 147) {
                stopSendTask(reSerial);
                Logger2.requestLog().logDebug("QueryWifiDeviceDataEvent-eventDataListener:" + eventDataListener);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {

        QueryWifiDeviceDataEvent event =
                new QueryWifiDeviceDataEvent(147, serial, errorCode,
                        UserAccountStore.getCurrentUserId(context), -1, -1, 0L, null);
        EventBus.getDefault().post(event);
    }
}
