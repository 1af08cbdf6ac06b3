/*
 * Turns a controller's shutdown feature on or off and, on success, records the choice locally as
 * one DeviceSetting. setShutdownEnabled prepares the record in a field, then starts the
 * asynchronous request. onEventMainThread acts only on command 155: it unregisters from the bus
 * and saves the field when the reply succeeds. onAsyncException posts a 155 event, so errors end
 * in the same handler.
 */
package com.zenlavex.homemate.model.devicecontrol;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.ControllerOnOffEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * Description:主机断电功能设置
 */

public class ControllerShutdownSetting extends BaseRequest {

    private static ControllerShutdownSetting instance = new ControllerShutdownSetting();
    /**
     * Holds the pending record from the latest setShutdownEnabled call. A newer call made before
     * the reply arrives replaces it.
     */
    private DeviceSetting shutdownSetting;

    public static ControllerShutdownSetting getInstance() {
        return instance;
    }

    private ControllerShutdownSetting() {

    }

    /**
     * 主机断电功能设置
     *
     * @param uid      userId
     * @param deviceId deviceId
     */
    public void setShutdownEnabled(String uid, String cid, String deviceId, boolean enable) {
        shutdownSetting = new DeviceSetting();
        shutdownSetting.setDeviceId(deviceId);
        shutdownSetting.setParamId("enable_shutdown");
        shutdownSetting.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
        // For example, enable false is stored as the text "false" tagged BOOL.
        shutdownSetting.setParamValue(String.valueOf(enable));
        CommandRequest commandRequest = ServerRequestBuilder.createShutdownSettingRequest(mContext, uid, cid, deviceId, enable);
        doRequestAsync(mContext, this, commandRequest);
    }

    // 断电设置回调
    public final void onEventMainThread(ControllerOnOffEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (event.getCmd() == 155) {
                unregisterEvent(this);

                if (!isUpdateData(serial, event.getResult())) {
                    if (event.isSuccess()) {
                        // The record is saved before the listener is called. A failed reply skips
                        // the save and leaves stored settings untouched by this class.
                        DeviceSettingDao.getInstance().insert6(shutdownSetting);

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
        EventBus.getDefault().post(new ControllerOnOffEvent(
                155, serial, uid, errorCode));
    }
}
