/*
 * Sets how long a device waits before switching off at a level step and whether that delay is on,
 * and mirrors both values into the local device settings once the hub confirms. Each setter builds
 * two DeviceSetting rows, an INT row for the time and a BOOL row for the enable flag, keeps them
 * in fields and then sends the command. onEventMainThread inserts both rows only when the reply
 * for command 118 has result 0. A single shared instance is handed out by getInstance, so the
 * fields hold only the latest call's settings. Errors in the async send come back as an event with
 * command 118 and the error code as result.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.LevelDelayTimeEvent;

import de.greenrobot.event.EventBus;

/**
 * 电平分级设置的关闭延迟事件请求
 */
public class LevelDelayTimeRequest extends BaseRequest {

    private static final String TAG = LevelDelayTimeRequest.class.getSimpleName();
    /**
     * Pending enable row, replaced on every call: a second call before the first reply makes that
     * first reply save the second call's values.
     */
    private DeviceSetting delayEnableSetting;
    private DeviceSetting delayTimeSetting;
    private int delayTime;
    private int delayMode;
    /**
     * Created eagerly; with the private constructor, every caller shares this one object, its
     * pending settings and its event registration.
     */
    private static LevelDelayTimeRequest instance = new LevelDelayTimeRequest();

    public static LevelDelayTimeRequest getInstance() {
        return instance;
    }

    private LevelDelayTimeRequest() {
    }

    /**
     * 调用Level Delay Time模块
     *
     * @param uid       设备id
     * @param hubUid    hubUid
     * @param deviceId  设备唯一id
     * @param delayTime 延迟时间
     * @param enable    delay使能 （开/关）
     */
    public void setLevelDelayTime(String uid, String hubUid, String deviceId, int delayTime,
                                  boolean enable) {
        this.delayTime = delayTime;
        delayTimeSetting = new DeviceSetting();
        delayTimeSetting.setDeviceId(deviceId);
        // Fixed parameter id for the time row; setLevelDelayTimeWithParam differs only by taking
        // this id from the caller and passing it to the command builder instead of null.
        delayTimeSetting.setParamId("level_delay_time");
        delayTimeSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        delayTimeSetting.setParamValue(String.valueOf(delayTime));

        delayEnableSetting = new DeviceSetting();
        delayEnableSetting.setDeviceId(deviceId);
        delayEnableSetting.setParamId("level_delay_enable");
        delayEnableSetting.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
        // String.valueOf on a boolean stores the text "true" or "false" as the value.
        delayEnableSetting.setParamValue(String.valueOf(enable));

        CommandRequest commandRequest = ServerRequestBuilder
                .buildLevelDelayTime(mContext, hubUid, uid, deviceId,
                        delayTime, enable, null);
        doRequestAsync(mContext, this, commandRequest);
    }

    /**
     * 调用Level Delay Time模块
     *
     * @param uid       设备id
     * @param hubUid    hubUid
     * @param deviceId  设备唯一id
     * @param delayTime 延迟时间
     * @param enable    delay使能 （开/关）
     * @param paramId paramId
     */
    public void setLevelDelayTimeWithParam(String uid, String hubUid, String deviceId, int delayTime,
                                  boolean enable, String paramId) {
        this.delayTime = delayTime;
        delayTimeSetting = new DeviceSetting();
        delayTimeSetting.setDeviceId(deviceId);
        // A caller-supplied paramId replaces the fixed time id both in the saved row and in the
        // command.
        delayTimeSetting.setParamId(paramId);
        delayTimeSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        delayTimeSetting.setParamValue(String.valueOf(delayTime));

        delayEnableSetting = new DeviceSetting();
        delayEnableSetting.setDeviceId(deviceId);
        delayEnableSetting.setParamId("level_delay_enable");
        delayEnableSetting.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
        delayEnableSetting.setParamValue(String.valueOf(enable));

        CommandRequest commandRequest = ServerRequestBuilder
                .buildLevelDelayTime(mContext, hubUid, uid, deviceId,
                        delayTime, enable, paramId);
        doRequestAsync(mContext, this, commandRequest);
    }


    public final void onEventMainThread(LevelDelayTimeEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 118) {
            // Unregistered before the isUpdateData check, so this happens even when the handler
            // returns early.
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            if (event.getResult() == 0) {
                // Both rows are written only on result 0; with any other result the local settings
                // stay unchanged, yet the callback still receives the requested delayTime.
                DeviceSettingDao.getInstance().insert6(delayTimeSetting);
                DeviceSettingDao.getInstance().insert6(delayEnableSetting);
            }
            onLevelDelayTimeResult(event.getUid(), event.getResult(), delayTime);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new LevelDelayTimeEvent(118, serial, uid, errorCode));
    }

    /**
     * 返回结果回调
     *
     * @param uid       设备id
     * @param result    命令执行结果，0为请求成功
     * @param delayTime delay的最新时间
     */
    public void onLevelDelayTimeResult(String uid, int result, int delayTime) {
    }
}
