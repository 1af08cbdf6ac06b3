/*
 * Operates a distribution box's main breaker and, when the reply succeeds, records the sent value
 * locally as the general_gate setting. setMainBreak keeps deviceId and value in fields and starts
 * the asynchronous request. onEventMainThread builds the DeviceSetting from those fields only
 * after success, so the saved value is whatever the latest call stored. The handler does not
 * unregister itself, and errors are posted as an event with command 169.
 */
package com.zenlavex.homemate.model.devicecontrol;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.SetDistributionBoxMainBreakEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * Description:配电箱总断路器操作
 */
public class DistributionBoxMainBreakSetting extends BaseRequest {
    private static DistributionBoxMainBreakSetting instance = new DistributionBoxMainBreakSetting();
    /**
     * Holds the target device and breaker value from the latest setMainBreak, which the handler
     * reads back. Both are null before the first call.
     */
    private String deviceId;
    private String value;

    public static DistributionBoxMainBreakSetting getInstance() {
        return instance;
    }

    private DistributionBoxMainBreakSetting() {

    }

    /**
     * @param value    总断路器操作值
     */
    public void setMainBreak(String uid, String cid, String deviceId, String value) {
        this.deviceId = deviceId;
        this.value = value;
        CommandRequest commandRequest = ServerRequestBuilder.createGeneralGateRequest(mContext, uid, cid, deviceId, value);
        doRequestAsync(mContext, this, commandRequest);
    }

    // 配电箱总断路器操作回调
    public final void onEventMainThread(SetDistributionBoxMainBreakEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {

            if (!isUpdateData(serial, event.getResult())) {

                // Here stopRequest is called before the save. The value is stored unchanged as
                // TEXT; for example, a value of "1" is saved as the text "1".
                stopRequest(serial);

                if (event.isSuccess()) {
                    DeviceSetting deviceSetting = new DeviceSetting();
                    deviceSetting.setDeviceId(deviceId);
                    deviceSetting.setParamId("general_gate");
                    deviceSetting.setParamType(DeviceSetting.ParmType.TEXT.ordinal());
                    deviceSetting.setParamValue(value);
                    DeviceSettingDao.getInstance().insert6(deviceSetting);
                }

                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new SetDistributionBoxMainBreakEvent(
                169, serial, uid, errorCode));
    }

    /**
     * Unregisters this request from the event bus.
     */
    public void unregister() {
        unregisterEvent(this);
    }

}
