package com.zenlavex.homemate.event;

public class QueryLastMessageEvent extends BaseEvent {
    public QueryLastMessageEvent() { super(0, 0L, 0); }
}
