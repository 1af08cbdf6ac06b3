package com.zenlavex.homemate.event;

public class QueryStatisticsEvent extends BaseEvent {
    public QueryStatisticsEvent() { super(0, 0L, 0); }
}
