package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class QueryFamilyUsersEvent extends BaseEvent {
    public QueryFamilyUsersEvent() { super(0, 0L, 0); }
}
