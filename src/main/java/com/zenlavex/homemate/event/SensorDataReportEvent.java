package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.SensorData;

/**
 * Result of sensor data report (cmd 143), posted by ServerResponseHandler from the server's reply.
 */
public class SensorDataReportEvent extends BaseEvent {
    private SensorData sensorData;

    public SensorDataReportEvent(int cmd, long serial, SensorData sensorData, int result) {
        super(cmd, serial, result);
        this.sensorData = sensorData;
    }

    public SensorData getSensorData() {
        return sensorData;
    }

    @Override
    public String toString() {
        return "SensorDataReportEvent{" +
                "sensorData=" + sensorData +
                "} " + super.toString();
    }
}
