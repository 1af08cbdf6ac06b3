package com.zenlavex.homemate.event;

public class QueryWeatherEvent extends BaseEvent {
    public QueryWeatherEvent() { super(0, 0L, 0); }
}
