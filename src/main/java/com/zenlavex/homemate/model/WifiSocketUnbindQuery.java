/*
 * Sends a query for unbound devices, using DeviceModelNames.nullModel as the table name together
 * with the family id, and reports the returned DeviceQueryUnbind list through onDeviceUnbindResult
 * and the listener. A reply is accepted when its serial belongs to this request and its cmd is 66.
 * Handling a reply stops every pending request on this object and unregisters it. Send errors are
 * posted as a DeviceQueryUnbindEvent with a null list. cancel only calls stopProcessResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.data.DeviceModelNames;
import com.zenlavex.homemate.event.DeviceQueryUnbindEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class WifiSocketUnbindQuery extends BaseRequest {
    private String tableName;

    public WifiSocketUnbindQuery(Context context) {
        this.mContext = context;
    }


    /**
     * 查询未绑定wifi插座
     *
     * @param context
     */
    public void queryWifiSockets(Context context, boolean reboot, String familyId) {
        Logger2.requestLog().logDebug("QueryUnbinds.queryWifiSockets");
        // Replaces the context given to the constructor with this one, which is also used to build
        // and send the request.
        this.mContext = context;
        tableName = DeviceModelNames.nullModel;
        CommandRequest commandRequest = ServerRequestBuilder.buildWifiSocketUnbindCommand(context, tableName, familyId);
        doRequestAsync(context, this, commandRequest);
    }

    public final void onEventMainThread(DeviceQueryUnbindEvent event) {
        Logger2.requestLog().logDebug("QueryUnbinds.onEventMainThread event.getDeviceUnbindList() = " + event.getDeviceUnbindList());
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 66) {
            // stopRequest without a serial stops every pending request on this object, not just
            // the one that was matched.
            stopRequest();
            unregisterEvent(this);
            onDeviceUnbindResult(event.getDeviceUnbindList(), reSerial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.requestLog().logError("Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // With a null list, onDeviceUnbindResult receives null in place of the device list,
        // together with the error code.
        DeviceQueryUnbindEvent deviceQueryUnbindEvent = new DeviceQueryUnbindEvent(null, 66, serial, errorCode);
        EventBus.getDefault().post(deviceQueryUnbindEvent);
    }

    /**
     * 停止处理返回结果
     */
    public void cancel() {
        stopProcessResult();
    }

    /**
     * 查询未绑定设备返回结果
     *
     * @param unbindList 未绑定设备列表
     * @param serial     请求序列号
     * @param result     查询结果
     */
    public void onDeviceUnbindResult(ArrayList<DeviceQueryUnbind> unbindList, long serial, int result) {

    }
}
