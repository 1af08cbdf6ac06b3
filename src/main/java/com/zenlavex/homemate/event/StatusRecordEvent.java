package com.zenlavex.homemate.event;

public class StatusRecordEvent extends BaseEvent {
    public StatusRecordEvent() { super(0, 0L, 0); }
}
