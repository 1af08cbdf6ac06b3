/*
 * Holds one shared instance that sends a device's power-off delay settings to the server and saves
 * them locally once the server accepts them. setOffDelay builds two DeviceSetting records and
 * keeps them in fields while the command is in flight. onEventMainThread waits for the matching
 * command-119 reply, and only a result of 0 writes both records through DeviceSettingDao. The
 * reply is then forwarded to eventDataListener. An asynchronous failure is posted as a command-119
 * event on the default EventBus.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.OffDelayTimeEvent;

import de.greenrobot.event.EventBus;

/**
 * @Des 断电延时
 */
public class OffDelayTimeModel extends BaseRequest {

    /**
     * Created eagerly when the class loads. The private constructor means every caller shares this
     * one instance and its pending settings.
     */
    private static OffDelayTimeModel instance = new OffDelayTimeModel();

    public static OffDelayTimeModel getInstance() {
        return instance;
    }

    private OffDelayTimeModel() {
    }

    /**
     * Pending records written only after a successful reply. Each setOffDelay call replaces them.
     */
    private DeviceSetting enableSetting;
    private DeviceSetting delaySetting;
    private int offDelayTime;

    /**
     * 断电设置
     *
     * @param uid         家庭ID
     * @param userId      用户ID
     * @param deviceId    设备ID
     * @param offDelayTime 断电时间
     * @param enable      是否打开
     */
    public void setOffDelay(String uid, String userId, String deviceId, int offDelayTime, boolean enable) {
        // The delay is stored as text with the INT type's ordinal, for example 30 becomes "30".
        delaySetting = new DeviceSetting();
        delaySetting.setDeviceId(deviceId);
        delaySetting.setParamId("off_delay_time");
        delaySetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        delaySetting.setParamValue(String.valueOf(offDelayTime));

        enableSetting = new DeviceSetting();
        enableSetting.setDeviceId(deviceId);
        enableSetting.setParamId("off_delay_enable");
        enableSetting.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
        // String.valueOf gives "true" or "false" for the enable flag.
        enableSetting.setParamValue(String.valueOf(enable));

        CommandRequest request = ServerRequestBuilder.buildOffDelayCommand(mContext, userId, uid, deviceId, offDelayTime,
                enable);
        doRequestAsync(mContext, this, request);

    }

    @SuppressWarnings({"unused", "MethodWithMoreThanThreeNegations"})
    public final void onEventMainThread(OffDelayTimeEvent event) {
        long reSerial = event.getSerial();
        // Ignores replies that fail needProcess for their serial or carry a command other than
        // 119.
        if (!needProcess(reSerial) || event.getCmd() != 119) {
            return;
        }
        unregisterEvent(this);
        if (isUpdateData(reSerial, event.getResult())) {
            return;
        }
        stopRequest(reSerial);
        // The settings are saved only when the result is 0. On any other result, nothing is saved
        // locally, but the listener is still told.
        if (event.getResult() == 0) {
            DeviceSettingDao.getInstance().insert6(delaySetting);
            DeviceSettingDao.getInstance().insert6(enableSetting);
        }
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serialNo, int result) {
        OffDelayTimeEvent event = new OffDelayTimeEvent(119, serialNo, uid, result);
        EventBus.getDefault().post(event);
    }
}
