/*
 * Two callbacks, one taking a SensorReportEvent and one a SensorDataReportEvent.
 */
package com.zenlavex.homemate.control.listener;

import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.SensorReportEvent;

public interface SensorReportListener {
    void onSensorReport(SensorReportEvent event);

    void onSensorDataReport(SensorDataReportEvent event);
}
