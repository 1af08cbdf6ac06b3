package com.zenlavex.homemate.event;

public class SensorAverageEvent extends BaseEvent {
    public SensorAverageEvent() { super(0, 0L, 0); }
}
