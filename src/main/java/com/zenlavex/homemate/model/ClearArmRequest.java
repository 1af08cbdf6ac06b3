/*
 * Sends a clear request carrying the user's uid, password and a clear type, and delivers the
 * outcome only through eventDataListener. Server replies arrive as ClearArmEvent on the main
 * thread and are matched by serial and command 151. The async error path builds the same event
 * type with that code itself. There is no abstract callback, so a caller without a listener
 * receives no result.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.ClearArmEvent;

/**
 * 清除警号的请求
 */
public class ClearArmRequest extends BaseRequest {

    private static final String TAG = "ClearArmRequest";
    private String uid;
    private String password;

    public ClearArmRequest(Context context) {
        mContext = context;
    }

    /**
     * 清除警号的请求
     * @param uid 用户的唯一id
     * @param password 用户密码
     * @param clearType 清除类型
     */
    public void clearArm(String uid, String password, int clearType) {
        this.uid = uid;
        this.password = password;
        CommandRequest request = ServerRequestBuilder.createClearArmRequest(mContext, uid, password, clearType);
        doRequestAsync(mContext, this, request);
    }

    public final void onEventMainThread(ClearArmEvent event) {
        long serial = event.getSerial();
        // The serial and command 151 must both match; anything else is only logged.
        if (needProcess(serial)&& event.getCmd() == 151) {
            // Unregistering comes before isUpdateData, so the early return still leaves this
            // object off the bus.
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
//          数据回调
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }else{
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + serial + "," +
                    "serial:" + mSerials);
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // Errors skip EventBus and go straight to eventDataListener. This path also stops the request
        // and unregisters.
        unregisterEvent(this);
        stopRequest(serial);
        // The uid in this event is the one handed to onAsyncException, not the stored field.
        ClearArmEvent event = new ClearArmEvent(151, serial, uid, errorCode);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

}
