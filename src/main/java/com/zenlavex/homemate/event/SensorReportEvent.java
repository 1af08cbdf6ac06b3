/*
 * Wraps one SensorEvent together with the command, serial and result, and exposes it read-only
 * through a getter; toString prints it before the base fields.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.SensorEvent;

/**
 * Result of sensor report (cmd 144), posted by ServerResponseHandler from the server's reply.
 */
public class SensorReportEvent extends BaseEvent {
    private SensorEvent sensorEvent;

    public SensorReportEvent(int cmd, long serial, SensorEvent sensorEvent, int result) {
        // No uid is given to the base here.
        super(cmd, serial, result);
        this.sensorEvent = sensorEvent;
    }

    public SensorEvent getSensorEvent() {
        return sensorEvent;
    }

    @Override
    public String toString() {
        return "SensorReportEvent{" +
                "sensorEvent=" + sensorEvent +
                "} " + super.toString();
    }
}
