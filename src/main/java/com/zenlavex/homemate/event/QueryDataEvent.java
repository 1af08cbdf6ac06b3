package com.zenlavex.homemate.event;

public class QueryDataEvent extends BaseEvent {
    public QueryDataEvent() { super(0, 0L, 0); }
}
