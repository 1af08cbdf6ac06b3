/*
 * Sets the display order of the sensors and key devices under a controller and saves that order
 * locally as sort_weight settings. setSort turns the ordered deviceId list into settings and
 * starts the asynchronous request. On command 154, onEventMainThread unregisters from the bus and,
 * if the reply succeeded, saves every collected setting at once. The list field is shared between
 * the two methods, so a later setSort clears the pending batch.
 */
package com.zenlavex.homemate.model.devicecontrol;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.ControllerSortEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:主机上面传感器，按键设备的排序
 */

public class ControllerSortSetting extends BaseRequest {

    private static ControllerSortSetting instance = new ControllerSortSetting();
    /**
     * Settings built by the latest setSort collect here and are saved together when a successful
     * reply arrives.
     */
    private List<DeviceSetting> settings = new ArrayList<DeviceSetting>();

    private ControllerSortSetting() {
    }

    public static ControllerSortSetting getInstance() {
        return instance;
    }

    /**
     * @param deviceIds 传感器的deviceId列表，按排序顺序排列
     */
    public void setSort(String uid, String cid, List<String> deviceIds) {
        // The request is built first and the list is then cleared and refilled. doRequestAsync
        // runs last, after the batch for this order is complete.
        CommandRequest commandRequest = ServerRequestBuilder.createSortSettingRequest(mContext, uid, cid, deviceIds);
        settings.clear();
        for (int i = 0; i < deviceIds.size(); i++) {
            DeviceSetting setting = new DeviceSetting();
            setting.setDeviceId(deviceIds.get(i));
            setting.setParamId("sort_weight");
            setting.setParamType(DeviceSetting.ParmType.INT.ordinal());
            // Weights start at 1 and follow list position. For example, ["a", "b", "c"] gives a=1,
            // b=2, c=3. An empty list still sends the request but produces no settings.
            setting.setParamValue(String.valueOf(i + 1));
            settings.add(setting);
        }
        doRequestAsync(mContext, this, commandRequest);
    }

    // 当主机上面传感器，按键设备的排序设置回调
    public final void onEventMainThread(ControllerSortEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (event.getCmd() == 154) {
                unregisterEvent(this);

                if (!isUpdateData(serial, event.getResult())) {
                    if (event.isSuccess()) {
                        DeviceSettingDao.getInstance().saveAll(settings, new String[0]);
                    }
                    // The listener receives the event whether or not the reply succeeded.
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }

            }
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new ControllerSortEvent(
                154, serial, uid, errorCode));
    }
}
