package com.zenlavex.homemate.event;

public class QueryAuthroityEvent extends BaseEvent {
    public QueryAuthroityEvent() { super(0, 0L, 0); }
}
