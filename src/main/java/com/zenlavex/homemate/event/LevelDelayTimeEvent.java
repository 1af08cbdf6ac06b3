package com.zenlavex.homemate.event;

public class LevelDelayTimeEvent extends BaseEvent {
    public LevelDelayTimeEvent() { super(0, 0L, 0); }
}
