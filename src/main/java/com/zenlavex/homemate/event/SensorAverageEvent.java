package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.SensorHourData;

import java.util.List;

/**
 * Result of sensor average (cmd 163), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class SensorAverageEvent extends BaseEvent {
    private List<SensorHourData> dataList;
    private int dataType;

    public SensorAverageEvent(int cmd, long serial, int result, List<SensorHourData> dataList) {
        super(cmd, serial, result);
        this.dataList = dataList;
    }

    public List<SensorHourData> getDataList() {
        return dataList;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    @Override
    public String toString() {
        return "SensorAverageEvent{" +
                "dataList=" + dataList +
                ", dataType=" + dataType +
                "} " + super.toString();
    }
}
