package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class QueryFamilyEvent extends BaseEvent {
    public QueryFamilyEvent() { super(0, 0L, 0); }
}
