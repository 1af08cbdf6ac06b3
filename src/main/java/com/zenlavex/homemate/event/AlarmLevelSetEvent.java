package com.zenlavex.homemate.event;

public class AlarmLevelSetEvent extends BaseEvent {
    public AlarmLevelSetEvent() { super(0, 0L, 0); }
}
