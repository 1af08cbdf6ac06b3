package com.zenlavex.homemate.event;

public class QueryFrimwareVersionEvent extends BaseEvent {
    public QueryFrimwareVersionEvent() { super(0, 0L, 0); }
}
