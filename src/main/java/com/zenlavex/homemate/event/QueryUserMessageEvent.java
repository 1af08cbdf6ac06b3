package com.zenlavex.homemate.event;

public class QueryUserMessageEvent extends BaseEvent {
    public QueryUserMessageEvent() { super(0, 0L, 0); }
}
