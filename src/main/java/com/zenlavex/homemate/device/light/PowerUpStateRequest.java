/*
 * Asks the server to set the state a device's light takes after power returns. execute builds a
 * JSON body with the device's uid, user name, device id and the chosen status, wraps it as command
 * 314, and sends it through BaseRequest's asynchronous path. The reply arrives as a
 * SetPowerUpStateEvent on the main thread. That handler ignores serials this request does not
 * accept, stops the request, and reports success or failure with a localized message to the
 * optional callback. A send failure is posted as the same event type, so it reaches the callback
 * through the same path.
 */
package com.zenlavex.homemate.device.light;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.SetPowerUpStateEvent;
import com.zenlavex.homemate.event.ThirdPlatBaseEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.BaseRequest;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Description:设置灯的上电状态
 */
public class PowerUpStateRequest extends BaseRequest {

    /**
     * Values for status as the request sends them; the constructor does not check that status is
     * one of them.
     */
    public static final int POWER_UP_OFF = 0;
    public static final int POWER_UP_ON = 1;
    public static final int POWER_UP_LAST = 2;
    public static final int POWER_UP_UNKNOWN = 3;

    private Device device;
    private int status;

    private PowerUpStateCallback callback;

    /**
     * mContext is inherited from BaseRequest and is used both to build the command and to look up
     * the result strings.
     */
    public PowerUpStateRequest(Context mContext, Device device, int status, PowerUpStateCallback callback) {
        this.mContext = mContext;
        this.device = device;
        this.status = status;
        this.callback = callback;
    }

    @Override
    protected void onAsyncException(String entity, long serial, int cmd) {
        // Posted as the reply event that onEventMainThread listens for, so a failed send reaches
        // the callback too.
        EventBus.getDefault().post(new SetPowerUpStateEvent(
                314, serial, entity, cmd));
    }

    /**
     * The request goes out without blocking; its outcome arrives later through onEventMainThread
     * with this object as the handler.
     */
    public void execute() {
        CommandRequest commandRequest = buildRequest();
        doRequestAsync(mContext, this, commandRequest);
    }

    private CommandRequest buildRequest() {
        // Stays null when any step in the try block throws, and the exception is only logged.
        CommandRequest commandRequest = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", device.getUid());
            jsonObject.put("userName", device.getUserName());
            jsonObject.put("deviceId", device.getDeviceId());
            jsonObject.put("status", status);
            Logger2.getProtocolLogger().logInfo("设置设备上电后状态 --- 请求---> " + jsonObject);
            // 314 is the same command number the reply handler and onAsyncException use, so all
            // three must change together.
            commandRequest = ServerRequestBuilder.buildCommand(mContext, jsonObject,
                    314, ServerRequestBuilder.DEFAULT_SERIAL,
                    RequestConfig.getAllRequestStateConfig(mContext, device.getUid()));

        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return commandRequest;
    }

    /**
     * The name follows greenrobot EventBus's convention, so once this object is registered, events
     * are delivered on the main thread.
     */
    public final void onEventMainThread(SetPowerUpStateEvent event) {
        long serial = event.getSerial();
        // needProcess is how an event for another request's serial is told apart and skipped.
        if (!needProcess(serial)) {
            return;
        }
        if (event.getCmd() == 314) {
            Logger2.getProtocolLogger().logInfo("设置设备上电后状态 --返回--> " + event.getPayloadJson());
            // The request is stopped before the callback runs, whether the reply reports success
            // or failure.
            stopRequest(serial);
            if (event.isSuccess()) {
                // The callback may be null; the request still runs and only the result goes
                // unreported.
                if (null != callback) {
                    callback.onResult(true, mContext.getString(R.string.operation_success));
                }
            } else {
                if (null != callback) {
                    callback.onResult(false, mContext.getString(R.string.operation_failed));
                }
            }
        }
    }

    /**
     * Receives whether the command succeeded and a localized message to show for that result.
     */
    public interface PowerUpStateCallback {
        void onResult(boolean success, String message);
    }
}
