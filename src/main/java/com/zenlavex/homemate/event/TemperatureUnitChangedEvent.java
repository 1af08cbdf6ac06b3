package com.zenlavex.homemate.event;

public class TemperatureUnitChangedEvent extends BaseEvent {
    public TemperatureUnitChangedEvent() { super(0, 0L, 0); }
}
