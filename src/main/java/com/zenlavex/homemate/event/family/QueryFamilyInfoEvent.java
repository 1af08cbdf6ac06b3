package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class QueryFamilyInfoEvent extends BaseEvent {
    public QueryFamilyInfoEvent() { super(0, 0L, 0); }
}
