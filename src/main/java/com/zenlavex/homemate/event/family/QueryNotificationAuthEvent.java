package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class QueryNotificationAuthEvent extends BaseEvent {
    public QueryNotificationAuthEvent() { super(0, 0L, 0); }
}
