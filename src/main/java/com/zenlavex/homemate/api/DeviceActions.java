/*
 * Instance methods that each send one device request: alarm level, lamp brightness, alarm mute, or
 * clearing the armed state. All requests use an application context read into a static field when
 * the class loads. Each method creates a new request, hooks the caller's ObjectResultListener to
 * the result, and sends the request. The listener receives the raw event with a null result
 * object, and a null listener is skipped. Brightness is different: its result comes through an
 * overridden callback, not through an event listener.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.BrightnessControlEvent;
import com.zenlavex.homemate.model.BrightnessControlRequest;
import com.zenlavex.homemate.model.ClearArmRequest;
import com.zenlavex.homemate.model.alarm.AlarmLevelSetRequest;
import com.zenlavex.homemate.model.alarm.AlarmMuteSetRequest;

/**
 * 具体设备操作
 */
public class DeviceActions {

    /**
     * This value is fixed when the class is first initialised, so whatever getAppContext returns
     * at that moment is used by every later request.
     */
    protected static final Context appContext = ViHomeApplication.getAppContext();

    /**
     * 设置设备报警级别。
     */
    public void controlDevice(String appKey, String uid, String deviceID, int action, int mode,
                              final ExtendedResultListener.ObjectResultListener l) {
        AlarmLevelSetRequest req = new AlarmLevelSetRequest(appContext);
        req.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if (l != null) {
                    // The result object is always null, so the caller has to read the outcome from
                    // the event.
                    l.onResult(event, null);
                }
            }
        });
        // action and mode go to setAlarmLevel unchanged, and the result arrives later through the
        // listener above.
        req.setAlarmLevel(appKey, uid, deviceID, action, mode);
    }

    /**
     * 调整设备灯亮度。
     */
    public void setBrightness(String appKey, String uid, String deviceID, int mode,
                              int brightValue, final ExtendedResultListener.ObjectResultListener l) {
        // No event listener is set here. The overridden onBrightnessResult forwards only the typed
        // event, so the result code and errorUid do not reach the caller.
        BrightnessControlRequest req = new BrightnessControlRequest(appContext) {
            @Override
            public void onBrightnessResult(int result, String errorUid, BrightnessControlEvent event) {
                if (l != null) {
                    l.onResult(event, null);
                }
            }
        };
        req.setBrightness(appKey, uid, deviceID, mode, brightValue);
    }


    /**
     * 设置设备报警静音。
     */
    public void controlDeviceExtended(String appKey, String uid, String deviceID, int action, int onOrOFF,
                                      final ExtendedResultListener.ObjectResultListener l) {
        AlarmMuteSetRequest req = new AlarmMuteSetRequest(appContext);
        // An ExtendedResultListener is attached here, while controlDevice attaches a plain
        // ResultListener, but both forward the event in the same way.
        req.setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if (l != null) {
                    l.onResult(event, null);
                }
            }
        });
        // onOrOFF is passed through as given.
        req.setAlarmMute(appKey, uid, deviceID, action, onOrOFF);
    }

    /**
     * 发送清除布防请求。
     */
    public void setDeviceMode(String appKey, String uid, int action,
                              final ExtendedResultListener.ObjectResultListener l) {
        ClearArmRequest req = new ClearArmRequest(appContext);
        req.setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if (l != null) {
                    l.onResult(event, null);
                }
            }
        });
        // Only appKey, uid and action are sent, and no device id is involved.
        req.clearArm(appKey, uid, action);
    }
}
