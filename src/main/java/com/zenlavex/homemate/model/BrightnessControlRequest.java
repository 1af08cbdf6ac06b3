/*
 * Sends a brightness change for a device and hands the reply to an abstract callback.
 * setBrightness builds the command and sends it asynchronously. onAsyncException posts a
 * BrightnessControlEvent with command code 150 and the error code, so onEventMainThread handles
 * failures and replies alike.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BrightnessControlEvent;

import de.greenrobot.event.EventBus;

public abstract class BrightnessControlRequest extends BaseRequest{
    private static final String TAG = "s";
    private Context context;

    public BrightnessControlRequest(Context context) {
        this.context = context;
    }

    public void setBrightness(String uid, String deviceId, String deviceFlag, int brightessValue, int duration) {
        CommandRequest request = ServerRequestBuilder.createBrightnessControlRequest(context, uid, deviceId, deviceFlag, brightessValue, duration);
        doRequestAsync(context, this, request);
    }

    /**
     * 亮度回调
     * 
     * @param result
     * @param uid
     * @param event
     */
    public abstract void onBrightnessResult(int result, String uid, BrightnessControlEvent event);

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new BrightnessControlEvent(150, serial, uid, errorCode));
    }

    /**
     * 取消事件监听并停止请求。
     */
    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * This handler neither unregisters nor checks isUpdateData. It calls the callback before
     * stopping the serial, and it stays registered until cancel is called.
     */
    public void onEventMainThread(BrightnessControlEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 150) {
            onBrightnessResult(event.getResult(), event.getUid(), event);
            stopRequest(serial);
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + serial + "," +
                    "serial:" + mSerials);
        }
    }
}
