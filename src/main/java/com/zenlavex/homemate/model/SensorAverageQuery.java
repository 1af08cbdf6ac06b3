/*
 * Requests average sensor values for one device, stores successful results locally, and notifies
 * the listener. querySensorAverage keeps deviceId, uid and sensorType in fields, and
 * saveSensorAverage later uses them to store the returned list. Replies with cmd 163 whose serial
 * belongs to this request are handled on the main thread. Send errors are handed straight to the
 * listener as a SensorAverageEvent instead of being posted on EventBus.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.SensorHourDataDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SensorAverageEvent;
import com.zenlavex.homemate.util.IdValidator;

import java.util.List;

/**
 * Description :传感器平均值查询
 */

public class SensorAverageQuery extends BaseRequest {
    private static final String TAG = "QuerySensorAverage";
    private String deviceId;
    private String uid;
    private String sensorType;

    public SensorAverageQuery(Context context) {
        super.mContext = context;
    }

    public void querySensorAverage(String targetUid, String deviceId, String sensorType, int dataType) {
        // These fields are overwritten by each call, so a reply is always saved under the values
        // from the most recent call.
        this.deviceId = deviceId;
        this.uid = targetUid;
        this.sensorType = sensorType;
        CommandRequest commandRequest = ServerRequestBuilder.buildSensorAverageCommand(mContext, uid, deviceId, sensorType, dataType);
        doRequestAsync(mContext, SensorAverageQuery.this, commandRequest);
    }

    /**
     * 停止查询
     */
    public void cancelQuery() {
        // Unregistering first keeps a late reply from reaching onEventMainThread after a cancel.
        unregisterEvent(SensorAverageQuery.this);
        stopRequest();
    }

    public final void onEventMainThread(SensorAverageEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 163) {
            unregisterEvent(this);

            // When isUpdateData returns true, the reply is neither saved nor passed to the
            // listener.
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }

            stopRequest(reSerial);

            saveSensorAverage(event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.requestLog().logError("onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }

    /**
     * 保存查询结果
     */
    private void saveSensorAverage(BaseEvent event) {
        // Only events with result 0 are stored. The cast holds because only SensorAverageEvent
        // instances are passed in from the handler.
        if (event.getResult() == 0) {
            SensorAverageEvent sensorAverageEvent = (SensorAverageEvent) event;
            int dataType = sensorAverageEvent.getDataType();
            List sensorHourDataList = sensorAverageEvent.getDataList();
            if (sensorHourDataList != null && !IdValidator.isValid(deviceId)) {
                SensorHourDataDao sensorHourDataDao = new SensorHourDataDao();
                // The numeric data type is stored as text; for example, 2 becomes "2".
                sensorHourDataDao.replaceAll(deviceId, uid, dataType + "", sensorType, sensorHourDataList);
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {

        // The event carries a null data list. Because the listener is called directly,
        // saveSensorAverage does not run for send errors and nothing is posted on EventBus.
        SensorAverageEvent event = new SensorAverageEvent(163, serial, errorCode, null);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }

    }
}
