package com.zenlavex.homemate.event;

public class AlarmMuteSetEvent extends BaseEvent {
    public AlarmMuteSetEvent() { super(0, 0L, 0); }
}
