/*
 * Sends a controller's protection settings (an enable flag, a value and a time) and, on a
 * successful reply, stores them locally as three DeviceSetting rows. setProtect builds the three
 * records into fields before it starts the asynchronous request. onEventMainThread reads those
 * same fields when command 156 comes back. Because the fields are shared state, a second
 * setProtect before the reply replaces what gets saved. Errors are posted as an event with command
 * 156 and take the same route.
 */
package com.zenlavex.homemate.model.devicecontrol;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.ControllerProtectEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * Description:主机电压保护设置
 */

public class ControllerProtectSetting extends BaseRequest {

    private static ControllerProtectSetting instance = new ControllerProtectSetting();
    /**
     * These records are built by setProtect and written by the handler only after a successful
     * reply. They stay null until setProtect has run once.
     */
    private DeviceSetting protectSetting;
    private DeviceSetting valueSetting;

    private DeviceSetting timeSetting;

    public static ControllerProtectSetting getInstance() {
        return instance;
    }

    private ControllerProtectSetting() {

    }

    /**
     * 主机电压保护设置
     *
     * @param uid      userId
     * @param deviceId deviceId
     */
    public void setProtect(String uid, String cid, String deviceId, boolean enable, int value, int time) {
        protectSetting = new DeviceSetting();
        protectSetting.setDeviceId(deviceId);
        // Each value is stored as text with a type tag. For example, enable true becomes "true"
        // tagged BOOL, and a value of 30 becomes "30" tagged INT.
        protectSetting.setParamId("enable_protect");
        protectSetting.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
        protectSetting.setParamValue(String.valueOf(enable));
        valueSetting = new DeviceSetting();
        valueSetting.setDeviceId(deviceId);
        valueSetting.setParamId("electric_value");
        valueSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        valueSetting.setParamValue(String.valueOf(value));
        timeSetting = new DeviceSetting();
        timeSetting.setDeviceId(deviceId);
        timeSetting.setParamId("eletric_time");
        timeSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        timeSetting.setParamValue(String.valueOf(time));
        CommandRequest commandRequest = ServerRequestBuilder.createProtectSettingRequest(mContext, uid, cid, deviceId, enable, value, time);
        doRequestAsync(mContext, this, commandRequest);
    }

    // 电压保护设置回调
    public final void onEventMainThread(ControllerProtectEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (event.getCmd() == 156) {
                unregisterEvent(this);

                if (!isUpdateData(serial, event.getResult())) {
                    // Only a successful reply writes the three settings. A failed reply still
                    // stops the request and still reaches the listener.
                    if (event.isSuccess()) {
                        DeviceSettingDao.getInstance().insert6(protectSetting);
                        DeviceSettingDao.getInstance().insert6(valueSetting);
                        DeviceSettingDao.getInstance().insert6(timeSetting);
                    }
                    stopRequest(serial);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }

            }
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new ControllerProtectEvent(
                156, serial, uid, errorCode));
    }
}
