/*
 * Sends device commands from the app through one DeviceController that a static block creates once
 * and every method shares. Each public method first installs the caller's ExtendedResultListener
 * on that controller, then calls the matching controller method, sometimes adding fixed arguments
 * the caller cannot change. Light, lock, curtain, scene, arming, infrared, air-conditioner and
 * identify commands pass straight through. controlAllOne and startDevice first ask ClickUtil
 * whether the call came too fast; if so, they answer the listener with a fixed rejection event and
 * send nothing. Because every method sets its listener on the same controller, listener state is
 * shared across callers.
 */
package com.zenlavex.homemate.api;

import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.util.ClickUtil;

/** 设备控制门面类 */
public class DeviceControlApi extends AppBootstrap {

    /**
     * Shared by all methods; the static block below assigns it when the class is initialized,
     * which Java runs before any static method of the class can execute.
     */
    private static DeviceController controller;

    static {
        // Built from the context inherited from AppBootstrap; the result hook is left empty, so
        // this class takes no action of its own when a control result arrives.
        controller = new DeviceController(context) {
            @Override
            public void onControlDeviceResult(String requestId, String uid, int errorCode) {

            }
        };
    }

    public static void turnOn(String deviceID, String timelingID, int code, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.on(deviceID, timelingID, code);
    }


    public static void turnOff(String deviceID, String timelingID, int code, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        // Unlike turnOn, passes a fixed 1 as the third argument of controller.off, ahead of the
        // caller's code.
        controller.off(deviceID, timelingID, 1,code);
    }

    public static void dimLight(String requestId, String uid, int errorCode, int dimLevel, boolean isStress, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        // The last flag of dimmingLight is fixed at false; colorTempLight below does the same with
        // its last flag.
        controller.dimmingLight(requestId, uid, errorCode, dimLevel, isStress, false);
    }
    public static void setColorTempLight(String requestId, String uid, int errorCode,
                                         int colorTemp,int dimLevel, int colorClmds, boolean isGradual, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.colorTempLight(requestId, uid, errorCode,  colorTemp,dimLevel, colorClmds, isGradual,false);
    }
    public static void setRgbLight(String requestId,  String uid, int keyValue, int keyId,
                                   int partId, boolean logon, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.rgbLight( requestId,  uid, keyValue,  keyId, partId,
                logon);
    }



    public static void unlock(String requestId, String uid, int errorCode, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        // A fixed 0 goes ahead of errorCode here; lock passes 1 in the same slot, and that is the
        // only difference between the two calls.
        controller.unlock(requestId, uid, 0, errorCode);
    }

    public static void lock(String requestId, String uid, int errorCode, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.lock(requestId, uid, 1, errorCode);
    }

    public static void toggle(String requestId, String uid, int errorCode, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.toggle(requestId, uid, errorCode);
    }

    public static void openCurtain(String requestId,
                                   String uid, int errorCode, int percent, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.curtainOpen(requestId, uid, errorCode, percent);
    }

    public static void stopCurtain(String requestId, String uid, int errorCode, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.curtainStop(requestId, uid, errorCode);
    }

    public static void closeCurtain(String requestId,
                                    String uid, int errorCode, int percent, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.curtainClose(requestId, uid, errorCode, percent);
    }

    /**
     * 操作场景
     */
    public static void controlScene(String requestId, int code, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.controlScene(requestId, code);
    }


    public static void armAll(String requestId, int code,  ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.allArm(requestId, code);

    }

    public static void arm(String requestId, String uid, int code,  ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.arm(requestId, uid, code);
    }

    public static void disarmAll(String requestId, int code,  ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.allDisarm(requestId, code);
    }

    public static void disarm(String requestId, String uid, int code,  ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.disarm(requestId, uid, code);
    }
    public static void sendIrCode(String deviceID, String uid, String control, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.irControl(deviceID, uid, control);
    }
    public static void controlAirConditioner(String deviceID, String uid, String control, String control2,int status,int model,int temperatureIndex,int speedIndex,ExtendedResultListener listener){
        controller.setEventDataListener(listener);
        controller.acControl(deviceID,uid,control,control2,status,model,temperatureIndex,speedIndex);
    }
    public static void identify(String deviceID, String uid,ExtendedResultListener listener){
        controller.setEventDataListener(listener);
        controller.identify(deviceID,uid);
    }

    /**
     * Synchronized on the class, so two controlAllOne calls cannot interleave the throttle check
     * and the send; startDevice uses the same kind of check but is not synchronized.
     */
    public synchronized static void controlAllOne(String deviceID, String uid, int control, int model,
                                                  String control2,boolean isForce,ExtendedResultListener listener){

        boolean invalid = false;
        // ClickUtil is asked on every call, even when isForce is true; isForce only decides
        // whether a positive answer is ignored.
        if (ClickUtil.isFastClick(1000)) {
            invalid = true;
        }
        // 操作过于频繁时直接回调拒绝结果
        if(invalid && !isForce){
            // The rejection goes straight to the caller's listener on the calling thread, with
            // fixed event values, and the controller is not touched for this call.
            listener.onResultReturn(new BaseEvent(15, 0L, 10368));
        }else{
            // Reached when the check passes or isForce is true; for example, a call that
            // isFastClick flags but that has isForce true still reaches alloneControl.
            controller.setEventDataListener(listener);
            controller.alloneControl(deviceID,uid,control,model,control2);
        }

    }
    public static void startDevice(String deviceID, String uid, String deviceType, String taskUrl, int type, int origin
            , int level, int longitude, int latitude,ExtendedResultListener listener){
        boolean invalid = false;
        if (ClickUtil.isFastClick(1000)) {
            invalid = true;
        }
        // 操作过于频繁时直接回调拒绝结果
        if(invalid){
            listener.onResultReturn(new BaseEvent(15, 0L, 10368));
        }else{
            controller.setEventDataListener(listener);
            // The last three controller arguments are fixed at false, 1 and 1, whatever the caller
            // passes.
            controller.startControlDevice(deviceID,uid,deviceType,taskUrl,type,origin
                    ,level,longitude,latitude,false,1,1);
        }

    }
    public static void openCurtainFully(String deviceID, String uid, int errorCode, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        // curtainPercentOpen takes percent before errorCode, the reverse of curtainOpen's order;
        // fully open sends 100 here, and closeCurtainFully sends 0 through the same method.
        controller.curtainPercentOpen(deviceID, uid, 100, errorCode);
    }
    public static void closeCurtainFully(String deviceID, String uid, int errorCode, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        controller.curtainPercentOpen(deviceID, uid, 0, errorCode);
    }

    public static void haltCurtain(String deviceID, String uid, int errorCode, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        // Makes exactly the same controller call as stopCurtain.
        controller.curtainStop(deviceID, uid, errorCode);
    }

    public static void setCurtainPercent(String deviceID, String uid, int errorCode, int percent, ExtendedResultListener listener) {
        controller.setEventDataListener(listener);
        // Example: setCurtainPercent(d, u, e, 40) becomes curtainPercentOpen(d, u, 40, e), with
        // percent and errorCode swapped in position.
        controller.curtainPercentOpen(deviceID, uid, percent, errorCode);
    }

    public static void stopAll(){
        // Only asks the shared controller to stop; the listener set by earlier calls is not
        // touched here.
        if(controller != null){
            controller.stopControl();
        }
    }
}
