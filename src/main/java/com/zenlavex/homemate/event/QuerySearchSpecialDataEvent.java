package com.zenlavex.homemate.event;

public class QuerySearchSpecialDataEvent extends BaseEvent {
    public QuerySearchSpecialDataEvent() { super(0, 0L, 0); }
}
