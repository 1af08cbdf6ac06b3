package com.zenlavex.homemate.event;

public class SensorReportEvent extends BaseEvent {
    public SensorReportEvent() { super(0, 0L, 0); }
}
