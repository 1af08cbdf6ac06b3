package com.zenlavex.homemate.event;

public class PropertyReportEvent extends BaseEvent {
    public PropertyReportEvent() { super(0, 0L, 0); }
}
