package com.zenlavex.homemate.event;

public class OOReportEvent extends BaseEvent {
    public OOReportEvent() { super(0, 0L, 0); }
}
