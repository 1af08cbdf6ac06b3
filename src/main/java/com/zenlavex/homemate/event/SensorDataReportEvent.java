package com.zenlavex.homemate.event;

public class SensorDataReportEvent extends BaseEvent {
    public SensorDataReportEvent() { super(0, 0L, 0); }
}
